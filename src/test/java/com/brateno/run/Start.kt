package com.brateno.run

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.ProductDetails
import com.brateno.laigu.download.DownloadService
import com.facebook.internal.FacebookInitProvider
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import com.talletra.sdk.common.utils.GamerCenterUtils
import com.talletra.sdk.common.utils.channelBaseUrl
import com.talletra.stub.ChannelServer
import com.weltazo.stub.AnalyticsServer
import com.weltazo.tool.HttpClient2
import com.obrelin.payframework.ex.FOREIGN_BASE_URL
import com.obrelin.payframework.ex.PAY_BASE_URL
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import outbox.Outbox
import payserver.PayServer
import resserver.FileServer
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Modifier
import java.time.Duration

/**
 * Starts the program under Robolectric and plays Unity's and the player's part from a script
 * (mvn -B -q test -Dtest=Start -Dscript=FILE; see README). Skipped when no script is named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private val activities = ArrayList<Activity>()
    private val seenDialogs = HashSet<Dialog>()
    private var toasts = 0
    private var nfc: NfcDevice? = null

    @Test
    fun run() {
        val script = System.getProperty("script")
        assumeTrue("no -Dscript=FILE", !script.isNullOrBlank())
        val lines = File(script).readLines()
        // The program ends itself with System.exit (exit confirmed, install refused): end the script instead of the JVM.
        @Suppress("DEPRECATION", "removal")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw ProgramExit(status)
        })
        Outbox.listeners.add { channel, to, code -> println("code by $channel to $to: $code") }
        try {
            play(script, lines)
        } finally {
            @Suppress("DEPRECATION", "removal")
            System.setSecurityManager(null)
        }
    }

    private fun play(script: String, lines: List<String>) {
        val accounts = AccountServer().start()
        // the overseas login: mail/account page
        accounts.accounts.setConfig("""{"area":"","common_config":{"config_register_type":0,"force_realname":0,"need_bind_phone":0}}""")
        val (name, password) = (System.getProperty("account") ?: "player:secret1").split(":", limit = 2)
        accounts.accounts.add(username = name, password = password)
        println("account-server ${accounts.url}: account $name / $password")
        val analytics = AnalyticsServer("ak-1", "sk-1")
        val channel = ChannelServer(accounts.accounts).apply { app("YOUR_LY_CHANNEL_ID") }
        ServerConfig.releaseURL = accounts.url
        ProviderConstant.BASE_URL = accounts.url
        channelBaseUrl = channel.url
        GamerCenterUtils.serverUrl = analytics.start()
        HttpClient2.activateUrl = "${GamerCenterUtils.serverUrl}/api/v1/report/startup"
        GamerCenterUtils.accessKey = "ak-1"
        GamerCenterUtils.secretKey = "sk-1"
        PlayStore.setProducts(listOf(ProductDetails("""{"productId":"gem_10","name":"10 gems","description":"a pile of gems",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":1990000,"formattedPrice":"US${'$'}1.99","priceCurrencyCode":"USD"}}""")))
        PayServer().use { pay ->
            FileServer(File(System.getProperty("files") ?: File(script).absoluteFile.parent)).use { files ->
                FOREIGN_BASE_URL = pay.baseUrl
                PAY_BASE_URL = pay.baseUrl
                bindDownloadService()
                Robolectric.setupContentProvider(FacebookInitProvider::class.java) // as the platform starts the manifest's provider
                if (System.getProperty("nfc") == "on") nfc = NfcDevice(app)
                launch(System.getProperty("activity")?.let { Intent().setClassName(app, it) }
                    ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                for (raw in lines) {
                    val line = raw.trim().replace("\${files}", files.baseUrl)
                    if (line.isEmpty() || line.startsWith("#")) continue
                    println("> $line")
                    try {
                        step(line)
                        settle(Duration.ofMillis(100))
                    } catch (e: ProgramExit) {
                        println("program exits (${e.status})"); return
                    }
                    if (activities.isEmpty()) { println("no screen left"); return }
                }
            }
        }
    }

    private fun step(line: String) {
        val word = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "")
        when (word) {
            "wait" -> settle(Duration.ofMillis(rest.ifBlank { "1000" }.toLong()))
            "back" -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
                val key = KeyEvent(it, KeyEvent.KEYCODE_BACK)
                topDialog()?.dispatchKeyEvent(key) ?: top().dispatchKeyEvent(key)
            }
            "tap" -> find(rest)?.performClick() ?: println("no view '$rest' on the screen")
            "type" -> (find(rest.substringBefore(' ')) as? EditText)?.setText(rest.substringAfter(' ', ""))
                ?: println("no text field '${rest.substringBefore(' ')}' on the screen")
            "shot" -> shot(File(rest))
            "tag", "reader" -> nfc?.step(word, rest, top()) ?: println("no NFC device (-Dnfc=on)")
            else -> call(word, rest)
        }
    }

    /**
     * A public method of the activity, or a public static one of a class named `package.Class.method` (Unity's
     * CallStatic), called as Unity does: String arguments (the last takes the rest of the line).
     */
    private fun call(name: String, rest: String) {
        val activity = top()
        val owner = if ('.' in name) runCatching { Class.forName(name.substringBeforeLast('.')) }.getOrNull() else null
        val simple = if (owner == null) name else name.substringAfterLast('.')
        val method = (owner ?: activity.javaClass).methods.firstOrNull { m -> m.name == simple &&
            (owner == null || Modifier.isStatic(m.modifiers)) &&
            m.parameterTypes.all { it == String::class.java || it == Context::class.java } }
            ?: return println("no method $simple on ${(owner ?: activity.javaClass).name}")
        val strings = method.parameterTypes.count { it == String::class.java }
        val parts = if (strings <= 1) listOf(rest) else rest.split(' ', limit = strings)
        var next = 0
        val args = method.parameterTypes.map { if (it == Context::class.java) activity else parts.getOrElse(next++) { "" } }
        val result = try {
            method.invoke(activity, *args.toTypedArray())
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.cause as? ProgramExit ?: e
        }
        if (method.returnType != Void.TYPE) println("$name -> $result")
    }

    /** Lets the main looper and background work run for the given time, reporting what shows up. */
    private fun settle(time: Duration) {
        val end = System.nanoTime() + time.toNanos()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            report()
            Thread.sleep(20)
        } while (System.nanoTime() < end)
    }

    private fun report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        for (dialog in ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing && seenDialogs.add(dialog)) println("dialog: " + texts(dialog.window!!.decorView).joinToString(" | "))
        }
        val activity = activities.lastOrNull() ?: return
        shadowOf(activity).nextStartedActivity?.let { intent ->
            val component = intent.component
            if (component != null && component.packageName == app.packageName) launch(intent)
            else println("opens: ${intent.action} ${intent.dataString ?: ""} ${intent.type ?: ""}".trim())
        }
        activities.removeAll { it.isFinishing || it.isDestroyed }.also { if (it) println("screen closes") }
    }

    private fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("screen: ${cls.name}")
        activities.add(Robolectric.buildActivity(cls, intent).setup().get())
        report()
    }

    private fun top(): Activity = activities.last()

    private fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun screen(): View = topDialog()?.window?.decorView ?: top().window.decorView

    /** A view by its id name (the app's ids, then android:), else a view showing that text. */
    private fun find(name: String): View? {
        val root = screen()
        for (pkg in listOf(app.packageName, "android")) {
            val id = app.resources.getIdentifier(name.removePrefix("android:"), "id", pkg)
            if (id != 0) root.findViewById<View>(id)?.let { return it }
        }
        return views(root).firstOrNull { it is TextView && it.text.toString() == name }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }
        .map { (it as TextView).text.toString() }

    /** The activity with any dialogs drawn over it. */
    private fun shot(file: File) {
        val base = top().window.decorView
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val view = dialog.window!!.decorView
            if (view.width == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(bitmap.height, View.MeasureSpec.AT_MOST))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            }
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: $file")
    }

    /** Robolectric does not create bound services: the bridge is handed the real DownloadService's binder. */
    private fun bindDownloadService() {
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
    }

    class ProgramExit(val status: Int) : SecurityException()

}
