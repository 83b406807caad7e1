/*
 * Tests BaseRetrofitClient and BaseRepository against a local AccountServer stub with encryption
 * on. Client points Retrofit at the stub, the Api methods return the encrypted BaseEncryption
 * wrapper, and executeHttpEncryption turns it into ApiSuccessResponse or ApiFailedResponse with a
 * parsed Greeting. Routes are registered per test, and the stub records each call so headers can
 * be checked.
 */
package com.obrelin.base.net

import android.app.Activity
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.stub.AccountServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@RunWith(RobolectricTestRunner::class)
class BaseClientTest {
    /**
     * Greeting is the type that decrypted reply data is parsed into; its default values give it a
     * no-argument form.
     */
    data class Greeting(val name: String = "", val n: Int = 0)

    interface Api {
        @FormUrlEncoded @POST("greet") suspend fun greet(@Field("name") name: String): BaseEncryption
        @GET("state") suspend fun state(@Query("t") t: String): BaseEncryption
    }

    /**
     * Turns encryption on and leaves the OkHttp builder unchanged, so requests go through the base
     * client's own signing and encoding.
     */
    class Client(override val baseUrl: String) : BaseRetrofitClient() {
        override val encryption = true
        override fun handleBuilder(builder: OkHttpClient.Builder) {}
    }

    private val server = AccountServer().start()
    private val api = Client(server.url).getService(Api::class.java, server.url)
    private val repo = BaseRepository()

    init {
        BaseConstance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Read by the client when it builds headers; the first test expects it back as
        // X-AC-APP-ID.
        BaseConstance.appId = "app-7"
    }

    @After
    fun stop() = server.stop()

    @Test
    fun signedEncodedRequestAndDecodedReply() {
        // The handler sees the decoded form fields, so "ann" arrives as the name and the reply
        // becomes Greeting("hi ann", 2).
        server.route("POST", "/greet") { AccountServer.Reply(200, "", JSONObject().put("name", "hi " + it.params.getString("name")).put("n", 2)) }
        val resp = runBlocking { repo.executeHttpEncryption<Greeting>("/greet") { api.greet("ann") } }
        assertTrue(resp is ApiSuccessResponse)
        assertEquals(Greeting("hi ann", 2), resp.data)
        val h = server.calls.single().headers
        assertEquals("app-7", h.getFirst("X-AC-APP-ID"))
        assertEquals("YD1229", h.getFirst("X-AC-ENC-KID"))
        // The nonce header is expected to be exactly 12 characters long.
        assertEquals(12, h.getFirst("X-AC-NONCE").length)
    }

    @Test
    fun errorCodesAndEmptyDataFail() {
        // The route lambda reads errno each time it runs, so changing the variable later changes
        // the code of the next reply without registering a new route.
        var errno = 303
        server.route("GET", "/state") { AccountServer.Reply(errno, "session expired:" + it.query["t"]) }
        val expired = runBlocking { repo.executeHttpEncryption<Greeting>("/state") { api.state("x") } }
        assertTrue(expired is ApiFailedResponse)
        // A non-success code such as 303 is returned as the failure code, with the server's
        // message passed through unchanged.
        assertEquals(303, expired.code)
        assertEquals("session expired:x", expired.message)
        // success code without data counts as failure -1000
        errno = 200
        // This reply has code 200 but no data object.
        val empty = runBlocking { repo.executeHttpEncryption<Greeting>("/state") { api.state("y") } }
        assertEquals(-1000, (empty as ApiFailedResponse).code)
    }
}
