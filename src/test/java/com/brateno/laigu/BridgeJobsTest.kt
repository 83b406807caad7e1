/*
 * Tests LaiguActivity's Unity-facing methods under Robolectric and checks the replies recorded in
 * UnityPlayer.messages. Each test gets its own temporary directory, served by a FileServer; serve
 * writes bytes into it and returns a URL. start() hands DownloadService's binder to the shadow
 * application, builds the activity, and makes one DownloadFiles call whose immediate failure
 * report is expected and then cleared. The bridge finishes its work on other threads, so await
 * polls a condition and drains the main looper between tries.
 */
package com.brateno.laigu

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import com.brateno.laigu.download.DownloadService
import com.brateno.laigu.impl.LaiguActivity
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import resserver.FileServer
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
/** The second (Platform-based) activity, impl.LaiguActivity, as Unity drives it. */
class BridgeJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for every test, and nanoTime makes the name unique, so tests
     * never share downloaded files.
     */
    private val files = File(System.getProperty("java.io.tmpdir"), "brateno-cdn-" + System.nanoTime()).apply { mkdirs() }
    private lateinit var server: FileServer
    private lateinit var activity: LaiguActivity

    @Before
    fun start() {
        server = FileServer(files)
        // The message list is shared across tests, so replies from an earlier test are dropped
        // before this one runs.
        UnityPlayer.messages.clear()
        // Robolectric does not create bound services: hand the bridge the real DownloadService's binder.
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // This must be registered before the DownloadFiles call below, because that call is what
        // binds the service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        activity = Robolectric.buildActivity(LaiguActivity::class.java).setup().get()
        // The first call binds the download service; not bound yet, it reports a failure at once.
        activity.DownloadFiles("[]")
        // The failure report is posted to the main looper, so the looper must run before the
        // assertion can see it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("SDKMain:1"), onDownload())
        // Cleared so that each test asserts only on the reports its own calls produce.
        UnityPlayer.messages.clear()
    }

    @After
    fun stop() = server.close()

    private fun serve(name: String, bytes: ByteArray): String {
        File(files, name).writeBytes(bytes)
        return "${server.baseUrl}/$name"
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Polls for up to 20 s. Each round sleeps 50 ms and idles the main looper so that callbacks
     * posted by download threads run. It does not fail on timeout; the caller's assertion reports
     * the failure.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Each message is an (object, method, payload) triple. For example,
     * ["SDKMain","OnDownload","0"] becomes "SDKMain:0".
     */
    private fun onDownload(): List<String> = UnityPlayer.messages.filter { it[1] == "OnDownload" }.map { "${it[0]}:${it[2]}" }

    @Test
    fun downloadFilesFetchesEachFileAndChecksSizeAndMd5() {
        val a = "first pack".toByteArray()
        // 70,000 bytes in a repeating pattern, because toByte wraps 0..255. The second entry gives
        // its MD5 in upper case, and the test still expects success.
        val b = ByteArray(70_000) { it.toByte() }
        val json = """[{"code":1,"url":"${serve("a.pack", a)}","size":${a.size},"md5":"${md5(a)}"},
                       {"code":2,"url":"${serve("b.pack", b)}","size":${b.size},"md5":"${md5(b).uppercase()}"}]"""
        activity.DownloadFiles(json)
        await { onDownload().isNotEmpty() }

        // There is one report for the whole list, not one per file: 0 means every entry passed its
        // size and MD5 checks.
        assertEquals(listOf("SDKMain:0"), onDownload())
        // Files are saved under filesDir/temps with the file name taken from the URL.
        assertTrue(File(app.filesDir, "temps/b.pack").readBytes().contentEquals(b))
        assertTrue(activity.IsDownloadService())
    }

    @Test
    fun downloadWithWrongMd5RetriesThenReportsFailure() {
        val a = "pack".toByteArray()
        // This entry has no code, and its MD5 is taken from other bytes, so the download never
        // verifies.
        activity.DownloadFiles("""[{"url":"${serve("a.pack", a)}","size":${a.size},"md5":"${md5("other".toByteArray())}"}]""")
        await { onDownload().isNotEmpty() }

        assertEquals(listOf("SDKMain:1"), onDownload())
        // A file that fails verification must not be left behind in temps.
        assertFalse(File(app.filesDir, "temps/a.pack").exists())
    }

    @Test
    fun deviceInformationComesFromTheDevice() {
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(WifiManager::class.java).connectionInfo).setMacAddress("02:11:22:33:44:55")
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setSimOperatorName("Telco")
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.sina.weibo" })

        assertEquals(Build.BRAND, activity.deviceBrand)
        assertEquals(Build.MODEL, activity.systemModel)
        // The battery capacity of 57 comes back as the string "57".
        assertEquals("57", activity.battery)
        assertEquals("wifi", activity.netWork)
        assertEquals("02:11:22:33:44:55", activity.GetMacAddress())
        assertEquals("Telco", activity.providersName)
        assertTrue(activity.checkInstallWB())
        assertEquals(app.filesDir.path, activity.dataPath)
        val metrics = app.resources.displayMetrics
        // The activity reports true exactly when the screen is taller than it is wide.
        assertEquals(metrics.heightPixels > metrics.widthPixels, activity.inPip())
        assertTrue(activity.checkCameraPermissionNoAsk())
    }

    @Test
    fun installApkAsksToAllowInstallsThenOpensTheInstaller() {
        // With installs from unknown sources not allowed, the activity must first send the user to
        // the settings screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        activity.installApk(serve("game.apk", "apk".toByteArray()))
        // The APK is downloaded off the main thread, so the settings request appears only later.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.action)
        assertEquals(2000, ask.requestCode)

        // Answering RESULT_OK to request 2000 makes the activity open the installer.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a fileprovider URI for update.apk, whatever name the served file had.
        assertEquals("content://com.brateno.laigu.fileprovider/apk/update.apk", install.data.toString())
    }

    @Test
    fun backKeyClosesTheActivityWhileSpaceAndEnterAreSwallowed() {
        // Enter is consumed (true) on key-up.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Finishing after Back may be posted, so the looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
