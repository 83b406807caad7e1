/*
 * Drives PayComponentManager with the GOOGLE channel against the PlayStore billing class and a
 * PayServer created for each test. Each test sets the checkout behaviour or the owned purchases,
 * idles the main looper so billing can connect, and makes one pay call. It then waits with await()
 * for a result code, or for the owned list to change. Results arrive through the pay callback as
 * (code, message) pairs. Before init, newPayProcess() resets the singleton core's init flag, so
 * each test sees the init report again.
 */
package com.obrelin.payframework.api

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.obrelin.googlepay.GoogleChannelCore
import com.obrelin.payframework.porxy.ObjectManager
import com.obrelin.googlepay.GoogleChannelType.GOOGLE
import com.obrelin.payframework.ex.FOREIGN_BASE_URL
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.obrelin.payframework.model.PayParam
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payserver.PayServer
import dalnotra.valnotro_2
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** The pay jobs as DSPayManager calls them, against the billing and pay-server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest {
    /**
     * This is a singleton shared by every test, which is why setUp re-initialises it and resets
     * its core's flag.
     */
    private val pay = PayComponentManager.getInstance()
    /**
     * Holds (code, message) pairs in the order payResult reports them; await polls this list.
     */
    private val results = CopyOnWriteArrayList<Pair<Int?, String?>>()
    private lateinit var server: PayServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PayServer()
        // Both base URLs point at the same per-test server, so orders created by the pay flow
        // appear in server.orders.
        FOREIGN_BASE_URL = server.baseUrl
        PAY_BASE_URL = server.baseUrl
        // Clears any checkout behaviour left by the previous test.
        PlayStore.setCheckout(null)
        // A single product is configured; its priceAmountMicros of 1990000 is what queryProduct
        // later returns as the price "1990000".
        PlayStore.setProducts(listOf(ProductDetails("""{"productId":"gem_10","name":"10 gems","description":"a pile",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":1990000,"formattedPrice":"US${'$'}1.99","priceCurrencyCode":"USD"}}""")))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The flag must be reset before init, so that init reports its result for this test.
        newPayProcess()
        pay.init(activity, GOOGLE)
        pay.setPayCallback { payResult { _, code, message -> results.add(code to message) } }
    }

    @After
    fun tearDown() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 s, idling the main looper and sleeping 10 ms each round; on timeout, the
     * message includes the results gathered so far.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out, results: $results" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * With productId null, setProductId is skipped, which produces the incomplete parameters the
     * first test uses.
     */
    private fun params(productId: String? = "gem_10") = PayParam.Builder().setAppId("app").setPackId("pack")
        .setOrderId("game-1").setSession("s1").setActivity(activity).setPayMethod("googlepay").setSkuId("gem_10")
        .apply { productId?.let { setProductId(it) } }.setProductName("10 gems").setOpenId("o1")
        .setNotifyUri("https://game.example/notify").setAmount("199").setCurrencyCode("USD").build()

    /** A purchase as Play issues it when the player pays: only tests make one. */
    private fun purchase(token: String, productId: String, orderId: String?) = Purchase(JSONObject()
        .put("productIds", JSONArray().put(productId)).put("purchaseToken", token)
        .put("packageName", activity.packageName).put("obfuscatedAccountId", orderId).toString(), "")

    @Test
    fun initSucceedsOnceBillingConnectsThenParametersAreChecked() {
        // This call comes before any idle(), so billing has not connected yet and a single result
        // of 18200 is recorded. After idling, the same parameters give 18205, and no order reaches
        // the server.
        pay.pay(channelType = GOOGLE, payParam = params(productId = null))
        assertEquals(18200, results.single().first)
        idle()
        pay.pay(channelType = GOOGLE, payParam = params(productId = null))
        assertEquals(18205, results.last().first)
        assertTrue(server.orders.isEmpty())
    }

    @Test
    fun unpaidPurchaseIsCancelled() {
        var launchedFor: String? = null
        // The checkout returns no purchase and records the order id it was launched for, so the
        // server order can be checked to be unpaid.
        PlayStore.setCheckout { _, orderId -> launchedFor = orderId; null }
        idle()
        pay.pay(channelType = GOOGLE, payParam = params())
        await { results.isNotEmpty() }
        assertEquals(18210, results.single().first)
        assertEquals(setOf(launchedFor), server.orders.keys)
        assertFalse(server.orders.getValue(launchedFor!!).paid)
    }

    @Test
    fun paidPurchaseIsVerifiedThenConsumed() {
        PlayStore.setCheckout { product, orderId -> purchase("tok-paid", product.productId, orderId) }
        idle()
        pay.pay(channelType = GOOGLE, payParam = params())
        await { results.isNotEmpty() }
        assertEquals(18211, results.single().first)
        assertTrue(server.orders.values.single().paid)
        // An empty owned list means the paid purchase was consumed after it was verified.
        assertTrue(PlayStore.owned().isEmpty())
    }

    @Test
    fun receiptForAnotherProductIsRefusedAndNotConsumed() {
        PlayStore.setCheckout { _, orderId -> purchase("tok-other", "gem_50", orderId) }
        idle()
        pay.pay(channelType = GOOGLE, payParam = params())
        await { results.isNotEmpty() }
        // The receipt is for gem_50 while the order is for gem_10. The result is 4, the order
        // stays unpaid and the purchase stays owned until finishOrder consumes it.
        assertEquals(4, results.single().first)
        assertFalse(server.orders.values.single().paid)
        assertEquals(1, PlayStore.owned().size)
        pay.finishOrder(GOOGLE)
        await { PlayStore.owned().isEmpty() }
    }

    @Test
    fun queryProductReturnsTheConfiguredProducts() {
        idle()
        // gem_99 is not configured in PlayStore, so only gem_10 comes back.
        pay.queryProduct(channelType = GOOGLE, listOf("gem_10", "gem_99"))
        await { results.isNotEmpty() }
        assertEquals(18212, results.single().first)
        val products = JSONArray(results.single().second)
        assertEquals(1, products.length())
        assertEquals("gem_10", products.getJSONObject(0).getString("productId"))
        assertEquals("1990000", products.getJSONObject(0).getString("price"))
    }

    @Test
    fun fillOrderReportsAndConsumesAnOwnedPurchase() {
        val orderId = server.createOrder("gem_10")
        // The owned purchase carries an order id created on the server beforehand, so fillOrder
        // can mark that order paid and then consume the purchase.
        PlayStore.addOwned(purchase("tok-owned", "gem_10", orderId))
        idle()
        pay.fillOrder(channelType = GOOGLE, session = "s1")
        await { PlayStore.owned().isEmpty() }
        assertTrue(server.orders.getValue(orderId).paid)
    }

    companion object {
        /** The pay core is a singleton that reports its init once per process: a test starts as a new process. */
        fun newPayProcess() = ObjectManager.getInstance().getPayCoreBusiness(GOOGLE)?.let { proxy ->
            ((Proxy.getInvocationHandler(proxy) as valnotro_2).valnotro as GoogleChannelCore).needInitCallback = true
        }
    }
}
