package com.weltazo.tool

import android.os.Looper
import com.weltazo.constant.AppConstants
import com.weltazo.database.dao.PostDateDao
import com.weltazo.database.helper.DatabaseHelper
import com.weltazo.em.SendType
import com.weltazo.inf.OnSendListener
import com.weltazo.stub.AnalyticsServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class GamerCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = AnalyticsServer("ak-1", "sk-1")
    private val logins = CopyOnWriteArrayList<String>()
    /**
     * The row count of each upload, in order, as SendDataPool reports it.
     */
    private val sent = CopyOnWriteArrayList<Int>()
    private lateinit var url: String

    @Before
    fun setUp() {
        url = server.start()
        server.addRegion("127.0.0.1", "JP", "Japan", "Tokyo", "Shibuya")
        HttpClient2.activateUrl = "$url/api/v1/report/startup"
        SendDataPool.onSendListener = OnSendListener { sent += it }
    }

    @After
    fun tearDown() {
        server.stop()
        DatabaseHelper.getInstance(app).close()
        (field(Gamer::class.java, "gamerCenters").get(null) as MutableMap<*, *>).clear()
        listOf(Gamer::class.java to "gamerCenter", SendDataPool::class.java to "instance",
            LocationManager::class.java to "instance")
            .forEach { (c, n) -> field(c, n).set(null, null) }
        Gamer.isWaitMode = false
    }

    private fun field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

    /**
     * The default secret matches the server's keys, so sign-in succeeds; any other secret makes it
     * fail.
     */
    private fun center(secret: String = "sk-1") = GamerCenter(app, url, APP, "google", "dev-1", "ak-1", secret,
        object : XZLoginCallBack {
            override fun onLoginSuccess() { logins += "success" }
            override fun onLoginFailed() { logins += "failed" }
        })

    /** Runs the main looper (upload posts) and, with [gc], asks for uploads until [done]. */
    private fun await(gc: GamerCenter? = null, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            gc?.sendDataImmediately()
            // Each round advances virtual time by 1.1 s and sleeps 100 ms of wall time, so both
            // posted and threaded work move on. The loop fails after 20 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            Thread.sleep(100)
        }
    }

    /**
     * Every stored row as its parsed JSON and send state; orEmpty turns a null result into no
     * rows.
     */
    private fun rows() = PostDateDao.getAllPostDates(app).orEmpty().map { JSONObject(it.data) to it.sendType }

    private fun stored(event: String) = rows().filter { it.first.optString("event") == event }

    /**
     * Requires at least one row, so an empty table does not count as all sent.
     */
    private fun allSent() = rows().isNotEmpty() && rows().all { it.second == SendType.SUCCESSS }

    /** A center signed in whose startup and location events are uploaded. */
    private fun signedIn(): GamerCenter {
        val gc = center()
        // Ready once a session exists, the location event is stored and every row is sent.
        await(gc) { gc.session != null && stored("location").isNotEmpty() && allSent() }
        return gc
    }

    @Test
    fun signInGetsTokenServerConfigAndLocation() {
        val gc = signedIn()
        assertEquals(listOf("success"), logins)
        assertEquals(1, server.tokensIssued.get())
        assertTrue(Math.abs(AppConstants.timeoutMillis) < 5000)
        val location = server.events.single { it.getString("event") == "location" }
        // The region mapped in setUp ends up in the location event's state, province and city.
        assertEquals(listOf("JP", "Tokyo", "Shibuya"), listOf("state", "province", "city").map { location.getString(it) })
        assertEquals(1, server.events.count { it.getString("event") == "startup" })
        assertEquals("dev-1", gc.accountId)
    }

    @Test
    fun eventsBecomeRowsAndAreUploadedThenMarkedSent() {
        val gc = signedIn()
        gc.custumEvent("level_up", hashMapOf("level" to "3"))
        gc.collectEvent("tap", hashMapOf("x" to "1"))
        // The custom rows are level_up and tutorial, and the collect row is tap alone. The
        // repeated onceCustumEvent and the onceCollectEvent with the same name store nothing.
        gc.onceCustumEvent("tutorial", null)
        gc.onceCustumEvent("tutorial", null)
        gc.onceCollectEvent("tutorial", null)
        gc.ActivityLife("MainActivity", "onResume")
        gc.ActivityUserRunningTime(42, "MainActivity")
        gc.OtherEvent("note", "hello")
        val names = listOf("customevents", "collectevents", "activitylife", "activitytime", "other")
        assertEquals(listOf(2, 1, 1, 1, 1), names.map { stored(it).size })
        await(gc) { allSent() }
        // The server receives exactly as many of each event as were stored.
        assertEquals(listOf(2, 1, 1, 1, 1), names.map { n -> server.events.count { it.getString("event") == n } })
        val time = server.events.single { it.getString("event") == "activitytime" }
        assertEquals(42, time.getIntValue("duration"))
        assertEquals("3", server.events.single { it.getString("eventId") == "level_up" }.getJSONObject("param").getString("level"))
    }

    @Test
    fun wrongSecretLeavesRowsStoredAndUnsent() {
        // A wrong secret makes sign-in fail, so no token exists and rows cannot upload.
        val gc = center("wrong")
        await { logins.isNotEmpty() }
        gc.custumEvent("level_up", hashMapOf())
        // Three forced upload attempts, each with looper and wall time, still send nothing.
        repeat(3) {
            gc.sendDataImmediately()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            Thread.sleep(500)
        }
        assertEquals("failed", logins[0])
        assertNull(gc.tokenModel)
        assertEquals(0, server.tokensIssued.get())
        assertTrue(server.events.isEmpty())
        assertEquals(listOf(SendType.WAIT), stored("customevents").map { it.second })
    }

    @Test
    fun tickCountsEachEventPerDay() {
        val gc = signedIn()
        repeat(3) { gc.custumEvent("lv", hashMapOf()) }
        gc.custumEvent("other", hashMapOf())
        // the count of "lv" was last kept yesterday: it starts again at 1
        val index = JSONArray(LocalDataUtil.getStoredString(app, APP))
        for (i in 0 until index.length()) index.getJSONObject(i).apply {
            if (getString("EVENT") == "lv") put("TIME", getLong("TIME") - 86_400_000L)
        }
        LocalDataUtil.saveString(app, index.toString(), APP)
        gc.custumEvent("lv", hashMapOf())
        // The tick counts per event name per day: lv gets 1, 2 and 3, other gets 1, and lv
        // restarts at 1 after its day moves.
        val ticks = stored("customevents").map { it.first.getString("eventId") + it.first.getInt("tick") }
        assertEquals(listOf("lv1", "lv2", "lv3", "other1", "lv1"), ticks)
    }

    @Test
    fun uploadsWaitForTwentyRowsAndTakeAtMostHundred() {
        val gc = signedIn()
        sent.clear()
        Thread.sleep(1100)
        repeat(19) { gc.custumEvent("e$it", hashMapOf()) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        Thread.sleep(300)
        // Nineteen rows are below the threshold of twenty, so nothing uploads.
        assertTrue(sent.isEmpty())
        gc.custumEvent("e19", hashMapOf())
        await { sent.isNotEmpty() && allSent() }
        // In wait mode events are stored without starting an upload. Once it ends, the 120 rows go
        // up in batches of at most 100, first 100 and then 20.
        Gamer.isWaitMode = true
        repeat(120) { gc.custumEvent("w$it", hashMapOf()) }
        Gamer.isWaitMode = false
        Thread.sleep(1100)
        await(gc) { allSent() }
        assertEquals(listOf(20, 100, 20), sent)
    }

    @Test
    fun tokenPastRefreshTimeIsRenewedAfterUpload() {
        // A negative refresh time makes each token due for renewal at once, so a second token is
        // issued after an upload.
        server.refreshAfterSeconds = -1
        val gc = signedIn()
        await { server.tokensIssued.get() >= 2 }
        gc.custumEvent("after_refresh", hashMapOf())
        // An event logged after renewal still uploads under the new token.
        await(gc) { allSent() && server.events.any { it.getString("eventId") == "after_refresh" } }
    }

    companion object {
        const val APP = "app-1"
    }
}
