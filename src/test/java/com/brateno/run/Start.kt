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
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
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
import org.json.JSONArray
import org.json.JSONObject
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
import java.time.LocalDate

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
    private val analytics = AnalyticsServer("ak-1", "sk-1")
    private var uploads = 0
    private var activations = 0
    private val seenWindows = HashSet<View>()
    /** The system screen the program opened last for a result, and the activity waiting for it (`answer`). */
    private var asked: Pair<Activity, Intent>? = null
    /** The last code the stand-ins sent by SMS or mail (`${code}`) and the last image code drawn (`${image}`). */
    @Volatile private var code = ""
    @Volatile private var image = ""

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
        Outbox.listeners.add { channel, to, sent -> code = sent; println("code by $channel to $to: $sent") }
        try {
            play(script, lines)
        } finally {
            @Suppress("DEPRECATION", "removal")
            System.setSecurityManager(null)
        }
    }

    private fun play(script: String, lines: List<String>) {
        val accounts = AccountServer().start()
        val store = accounts.accounts
        // the overseas login (mail/account page) unless -Dconfig says otherwise
        store.setConfig(data("config") ?: """{"area":"","common_config":{"config_register_type":0,"force_realname":0,"need_bind_phone":0}}""")
        val (name, password) = (System.getProperty("account") ?: "player:secret1").split(":", limit = 2)
        store.add(username = name, password = password)
        println("account-server ${accounts.url}: account $name / $password")
        data("accounts")?.let(::JSONArray)?.let { list ->
            for (i in 0 until list.length()) {
                val json = list.getJSONObject(i)
                val account = store.add().apply { playDay = LocalDate.now() }
                assign(account, json, json.keys().asSequence().toList()).forEach { println("accounts: no field $it") }
                println("account ${account.uid}: $json")
            }
        }
        data("language")?.let { store.language = JSONObject(it) }
        store.onImage = { image = it; println("image code: $it") }
        val channel = ChannelServer(store)
        val init = channel.app("YOUR_LY_CHANNEL_ID")
        // -Dchannel: the play-time limits and holidayToday by name, the other keys answered at /config/init
        data("channel")?.let(::JSONObject)?.let { json ->
            assign(channel, json, assign(channel.limits, json, json.keys().asSequence().toList())).forEach { init.put(it, json.get(it)) }
        }
        ServerConfig.releaseURL = accounts.url
        ProviderConstant.BASE_URL = accounts.url
        channelBaseUrl = channel.url
        GamerCenterUtils.serverUrl = analytics.start()
        HttpClient2.activateUrl = "${GamerCenterUtils.serverUrl}/api/v1/report/startup"
        GamerCenterUtils.accessKey = "ak-1"
        GamerCenterUtils.secretKey = "sk-1"
        val products = JSONArray(data("products") ?: """[{"productId":"gem_10","name":"10 gems","description":"a pile of gems",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":1990000,"formattedPrice":"US${'$'}1.99","priceCurrencyCode":"USD"}}]""")
        PlayStore.setProducts((0 until products.length()).map { ProductDetails(products.getJSONObject(it).toString()) })
        PayServer().use { pay ->
            FileServer(File(System.getProperty("files") ?: File(script).absoluteFile.parent)).use { files ->
                FOREIGN_BASE_URL = pay.baseUrl
                PAY_BASE_URL = pay.baseUrl
                bindDownloadService()
                Robolectric.setupContentProvider(FacebookInitProvider::class.java) // as the platform starts the manifest's provider
                if (System.getProperty("nfc") == "on") nfc = NfcDevice(app)
                System.getProperty("androidId")?.let { Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, it); println("android id: $it") }
                launch(System.getProperty("activity")?.let { Intent().setClassName(app, it) }
                    ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                for (raw in lines) {
                    val line = raw.trim().replace("\${files}", files.baseUrl).replace("\${code}", code).replace("\${image}", image)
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
            "tap" -> tap(rest)
            "touch" -> touch(rest.split(' '))
            "type" -> (find(rest.substringBefore(' ')) as? EditText)?.setText(rest.substringAfter(' ', ""))
                ?: println("no text field '${rest.substringBefore(' ')}' on the screen")
            "shot" -> shot(File(rest))
            "answer" -> asked?.let { (activity, intent) ->
                asked = null
                shadowOf(activity).receiveResult(intent, if (rest == "allow") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            } ?: println("no system screen waits for an answer")
            "tag", "reader" -> nfc?.step(word, rest, top()) ?: println("no NFC device (-Dnfc=on)")
            else -> call(word, rest)
        }
    }

    /** A stand-in's data from -Dname: JSON given as it stands, else the file it names. */
    private fun data(name: String): String? = System.getProperty(name)?.takeIf { it.isNotBlank() }
        ?.let { if (it.trimStart().startsWith("{") || it.trimStart().startsWith("[")) it else File(it).readText() }

    /** Sets the properties of [target] that [keys] of [json] name; returns the keys it has no property for. */
    private fun assign(target: Any, json: JSONObject, keys: List<String>): List<String> = keys.filter { key ->
        val setter = target.javaClass.methods.firstOrNull { it.name == "set" + key.replaceFirstChar(Char::uppercaseChar) && it.parameterCount == 1 }
        setter?.invoke(target, if (json.isNull(key)) null else when (setter.parameterTypes[0]) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> json.getInt(key)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> json.getLong(key)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> json.getBoolean(key)
            LocalDate::class.java -> LocalDate.parse(json.getString(key))
            else -> json.getString(key)
        })
        setter == null
    }

    /**
     * A finger's tap: NAME#i is child i of the view NAME; else the view by [find], or a link (ClickableSpan) whose
     * words hold the text. A view that is not clickable passes the tap on to the clickable view drawn topmost at its
     * centre (a row, a button's background), else to its nearest clickable parent; a disabled view takes no tap.
     */
    private fun tap(name: String) {
        val child = name.substringAfterLast('#', "").toIntOrNull()
        val view = if (child != null) (find(name.substringBeforeLast('#')) as? ViewGroup)?.getChildAt(child) else find(name)
        if (view != null) {
            val target = if (view.isClickable) view else hit(view) ?: generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
            if (target.isEnabled) target.performClick() else println("'$name' is disabled")
            return
        }
        for (text in views(screen()).filter { it is TextView && it.isShown }.map { it as TextView }) {
            val spanned = text.text as? Spanned ?: continue
            spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
                .firstOrNull { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)).contains(name, true) }
                ?.let { it.onClick(text); return }
        }
        println("no view '$name' on the screen")
    }

    /** The clickable view a finger at the centre of [view] reaches: the last one in drawing order whose bounds hold it. */
    private fun hit(view: View): View? {
        if (view.width == 0) return null
        val at = IntArray(2).also(view::getLocationInWindow)
        val x = at[0] + view.width / 2
        val y = at[1] + view.height / 2
        return views(view.rootView).lastOrNull { v ->
            val p = IntArray(2).also(v::getLocationInWindow)
            v.isShown && v.isClickable && x >= p[0] && x < p[0] + v.width && y >= p[1] && y < p[1] + v.height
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
        val shown = windows()
        shown.filter { seenWindows.add(it) }.forEach { println("window: " + views(it).joinToString(" ") { v -> v.javaClass.simpleName }) }
        if (seenWindows.retainAll(shown.toSet())) println("window closes")
        while (uploads < analytics.events.size) analytics.events[uploads++].let { println("analytics: ${it.getString("event")} ${it.getString("eventId") ?: ""}".trim()) }
        while (activations < analytics.activations.size) println("analytics activation: app ${analytics.activations[activations++]["app_id"]}")
        val activity = activities.lastOrNull() ?: return
        val forResult = shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }
        shadowOf(activity).nextStartedActivity?.let { intent ->
            val component = intent.component
            if (component != null && component.packageName == app.packageName) return@let launch(intent)
            println("opens: ${intent.action} ${intent.dataString ?: ""} ${intent.type ?: ""}".trim() +
                (forResult?.let { " (for result ${it.requestCode})" } ?: ""))
            if (forResult != null) asked = activity to intent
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

    /** The windows the program adds itself (the float button, its menu), bottom first. */
    private fun windows(): List<View> {
        val own = activities.map { it.window.decorView } + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }
        return WindowManagerGlobal.getInstance().windowViews.filter { it !in own && it.isShown }
    }

    /**
     * A finger on the view NAME (id name, text or class name) in the topmost window that shows it, at x y px inside it
     * (default its centre). The window is drawn first, as the screen shows it.
     */
    private fun touch(words: List<String>) {
        for (root in WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.reversed()) {
            val view = find(words[0], root) ?: continue
            val at = IntArray(2).also(view::getLocationInWindow)
            root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            val x = at[0] + (words.getOrNull(1)?.toFloat() ?: (view.width / 2f))
            val y = at[1] + (words.getOrNull(2)?.toFloat() ?: (view.height / 2f))
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                MotionEvent.obtain(time, time, action, x, y, 0).apply { root.dispatchTouchEvent(this); recycle() }
            }
            return
        }
        println("no view '${words[0]}' on the screen")
    }

    /** A view by its id name (the app's ids, then android:), else a view showing that text, else one of that class. */
    private fun find(name: String, root: View = screen()): View? {
        for (pkg in listOf(app.packageName, "android")) {
            val id = app.resources.getIdentifier(name.removePrefix("android:"), "id", pkg)
            if (id != 0) root.findViewById<View>(id)?.let { return it }
        }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString().trim() == name }
            ?: views(root).firstOrNull { it.isShown && it.javaClass.simpleName == name }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }
        .map { (it as TextView).text.toString() }

    /** The activity with any dialogs drawn over it, and the windows the program adds itself. */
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
        for (view in windows()) {
            val params = view.layoutParams as WindowManager.LayoutParams
            canvas.save()
            canvas.translate(params.x.toFloat(), params.y.toFloat())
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
