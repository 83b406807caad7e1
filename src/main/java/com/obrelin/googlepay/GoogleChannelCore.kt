/*
 * Runs one-time in-app purchases through Google Play Billing and settles each one by sending its
 * receipt to a server through the stored report function, then consuming it. initCore builds the
 * client and hands connection events to BillingStateListener, which reconnects with backoff
 * through scheduleReconnect. payCore first settles leftover purchases with queryPurchases; its
 * continuation runs once supplementCount drops to 0. It then queries the product, creates a server
 * order and launches the billing flow, whose result returns through onPurchasesUpdated. The
 * purchases list, session, payParam, isPaying and onFinish are shared by these paths and the
 * supplementCount observer.
 */
package com.obrelin.googlepay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.obrelin.payframework.business.CallbackCoreBusiness
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.FillOrderCoreBusiness
import com.obrelin.payframework.business.FinishOrderCoreBusiness
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.LifeInnerCoreBusiness
import com.obrelin.payframework.business.QueryProductCoreBusiness
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.FOREIGN_BASE_URL
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.ui.ForeignPayDialogHelper
import com.obrelin.payframework.utils.DataReportUtils
import com.obrelin.payframework.utils.isNull
import org.json.JSONObject

/**
 * Pay outcomes reach the caller through payCallback.payResult as a channel type, a numeric code
 * and a message. initCore must run before payCore or queryProductDetail, because both rely on
 * billingClient.
 */
class GoogleChannelCore : LifeInnerCoreBusiness, FillOrderCoreBusiness, FinishOrderCoreBusiness,
    CallbackCoreBusiness, QueryProductCoreBusiness {

    internal var payCallback: PayCallback? = null
    internal var initState: InitStateCall? = null

    private var activity: Activity? = null
    private var payParam: PayParam? = null
    private var billingClient: BillingClient? = null
    /**
     * A non-empty session selects the FOREIGN_BASE_URL receipt endpoint and the channel-server
     * order creator. A null or empty session selects the PAY_BASE_URL endpoint and the pay-server
     * creator.
     */
    internal var session: String? = null
    /**
     * True from payCore until queryPurchases runs without a continuation or finishOrder runs.
     * While it is true, a count reaching 0 with purchases left sends code 24246.
     */
    internal var isPaying = false
    /**
     * A report failure with this code goes to notifyConnectionLost instead of
     * handleConsumeFailure, and leaves supplementCount unchanged.
     */
    private var retryErrorCode = 600300
    /**
     * Delay before the next reconnect attempt; it is doubled after each scheduling and reset to
     * 1000 ms on a successful setup.
     */
    internal var reconnectDelayMilliseconds: Long = 1000L
    /**
     * Number of purchases still being settled in the current round. Every write goes through
     * SupplementCountProperty, which acts only on 0, so -1 works as the idle value.
     */
    private var supplementCount: Int by SupplementCountProperty(-1, this)
    /**
     * Continuation stored by queryPurchases and called by the supplementCount observer when a
     * round ends with no purchases left; finishOrder clears it.
     */
    internal var onFinish: (() -> Unit)? = null
    /**
     * Set by payCore or preFillOrder. While it is null, the receipt paths skip both the report and
     * the consume that would follow a successful report.
     */
    private var reportFunction: ((report: String, createOrderMap: HashMap<String, Any>, successBlock: (result: String) -> Unit, failBlock: (code: Int, throwable: Throwable) -> Unit, consume: Boolean) -> Unit)? = null

    /**
     * Upper bound for the reconnect delay: 15 minutes, that is 900000 ms.
     */
    private val reconnectMilliseconds = 15 * 60 * 1000L
    /**
     * Main-looper handler that runs the delayed reconnect attempts.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Purchases seen but not yet consumed. Entries are added without duplicates and removed only
     * after a successful consume.
     */
    internal val purchases = ArrayList<Purchase>()
    /**
     * Only in-app product purchases are queried, never subscriptions.
     */
    private val purchasesParams: QueryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
    private val billingListener = BillingStateListener(this)
    internal var needInitCallback = true

    /**
     * Purchase listener registered in initCore that receives updates from the billing flow. Unlike
     * queryPurchases it does not set supplementCount, so its consumes only decrement whatever
     * count is current.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK result with a null list leaves nothing to settle.
                if (purchases == null) {
                    return
                }
                // Purchases are stored before reporting, so a failed report or consume leaves them
                // available for a later queryPurchases or finishOrder round.
                for (purchase in purchases) {
                    if (!this.purchases.contains(purchase)) {
                        this@GoogleChannelCore.purchases.add(purchase)
                    }
                }
                purchases.forEach {
                    // Only PURCHASED entries are reported. Any other state, such as PENDING, only
                    // sends code 12107, and the purchase stays stored.
                    if (Purchase.PurchaseState.PURCHASED == it.purchaseState) {
                        val createOrderMap = hashMapOf<String, Any>()
                        // Product ids are joined with commas, so products [a, b] give "a,b"; the
                        // result is used both inside receiptData and as productId.
                        val productIdStringBulder = StringBuilder()
                        val receiptData = JSONObject().apply {
                            this.put("packageName", it.packageName)
                            for (i in 0 until it.products.size) {
                                productIdStringBulder.append(it.products[i])
                                if (i != it.products.size - 1) {
                                    productIdStringBulder.append(",")
                                }
                            }
                            this.put("productId", productIdStringBulder.toString())
                            this.put("token", it.purchaseToken)
                        }
                        createOrderMap["receiptData"] = receiptData.toString()
                        createOrderMap["productId"] = productIdStringBulder.toString()
                        // Missing values still produce entries: a null session becomes an empty
                        // string, and a null payParam yields the text "null" through toString.
                        createOrderMap["session"] = session ?: ""
                        createOrderMap["appId"] = payParam?.appId.toString()
                        createOrderMap["openid"] = payParam?.openid.toString()
                        val report = if (!session.isNullOrEmpty()) {
                            FOREIGN_BASE_URL + "/order/receipt/googlepay"
                        } else {
                            PAY_BASE_URL + "/union_order/receipt/googlepay"
                        }
                        // The consume flag is true here and false in queryPurchases. On success,
                        // consumePurchase runs with checkCallBack true, so payCallback receives
                        // 18211 or 18206 depending on the consume result.
                        reportFunction?.invoke(
                            report,
                            createOrderMap,
                            { _ -> consumePurchase(true, it) },
                            { code, throwable ->
                                if (code == retryErrorCode) {
                                    notifyConnectionLost()
                                } else {
                                    // payActively true lets failure codes other than 600210 reach
                                    // payCallback.
                                    handleConsumeFailure(true, it, code, throwable)
                                }
                            },
                            true
                        )
                    } else {
                        payCallback?.payResult(GoogleChannelType.GOOGLE, 12107, null)
                    }
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                payCallback?.payResult(GoogleChannelType.GOOGLE, 18210, null)
            }

            else -> {
                // Any other response code is logged through DataReportUtils and reported as 18208
                // with the BillingResult text.
                DataReportUtils.addChannelPayError("GooglePay", billingResult.toString(), "initCore")
                payCallback?.payResult(
                    GoogleChannelType.GOOGLE,
                    18208,
                    "Purchase failed for reason $billingResult"
                )
            }
        }
    }

    /**
     * Replaces any earlier client. The connection result arrives in BillingStateListener, which
     * calls initState.succeed on the first success.
     */
    override fun initCore(activity: Activity, initStateCall: InitStateCall) {
        initState = initStateCall
        // Pending one-time purchases are enabled, so onPurchasesUpdated can receive purchases that
        // are not yet in the PURCHASED state.
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .setListener { billingResult, purchases ->
                onPurchasesUpdated(billingResult, purchases)
            }.build()
        billingClient?.startConnection(billingListener)
    }


    /**
     * Runs a background settlement round for the given session. With no continuation, isPaying is
     * cleared and no per-purchase result is sent.
     */
    override fun startFillOrder(session: String) {
        this.session = session
        queryPurchases()
    }

    /**
     * Settles stored and newly returned purchases. With onFinished null this is a background
     * round. With a continuation, the continuation runs at once when nothing needs settling, or
     * later from the supplementCount observer. If the client is missing or not ready, the method
     * returns without invoking onFinished.
     */
    internal fun queryPurchases(onFinished: (() -> Unit)? = null) {
        if (onFinished == null) {
            isPaying = false
        }
        if (billingClient == null || billingClient?.isReady == false) {
            return
        }
        billingClient?.queryPurchasesAsync(purchasesParams) { it: BillingResult, purchases: List<Purchase> ->
            this.onFinish = onFinished
            if (BillingClient.BillingResponseCode.OK == it.responseCode) {
                // -1 never triggers the observer, so this reset cannot end a round early.
                this@GoogleChannelCore.supplementCount = -1
                if (purchases.size > 0) {
                    for (purchase in purchases) {
                        if (!this.purchases.contains(purchase)) {
                            this@GoogleChannelCore.purchases.add(purchase)
                        }
                    }
                    // The count covers the whole stored list, not only this query's results. For
                    // example, 1 older unconsumed purchase plus 2 new ones gives 3, and all three
                    // are reported below.
                    this@GoogleChannelCore.supplementCount = this@GoogleChannelCore.purchases.size
                    this@GoogleChannelCore.purchases.forEach { purchase ->
                        val productIdStringBuilder = StringBuilder()
                        val createOrderMap = hashMapOf<String, Any>()
                        val receiptData = JSONObject()
                        receiptData.put("packageName", purchase.packageName)
                        for (i in purchase.products.indices) {
                            productIdStringBuilder.append(purchase.products[i])
                            if (i != purchase.products.size - 1) {
                                productIdStringBuilder.append(",")
                            }
                        }
                        receiptData.put("productId", productIdStringBuilder.toString())
                        receiptData.put("token", purchase.purchaseToken)
                        createOrderMap["receiptData"] = receiptData.toString()
                        createOrderMap["productId"] = productIdStringBuilder.toString()
                        createOrderMap["session"] = this@GoogleChannelCore.session ?: ""
                        createOrderMap["appId"] = this@GoogleChannelCore.payParam?.appId.toString()
                        createOrderMap["openid"] = this@GoogleChannelCore.payParam?.openid.toString()
                        val report = if (!session.isNullOrEmpty()) {
                            FOREIGN_BASE_URL + "/order/receipt/googlepay"
                        } else {
                            PAY_BASE_URL + "/union_order/receipt/googlepay"
                        }
                        // Consume flag false and checkCallBack false mean a background round sends
                        // no per-purchase pay result. Each consume, and each failure other than
                        // retryErrorCode, decrements the count.
                        reportFunction?.invoke(report, createOrderMap,
                            { consumePurchase(false, purchase) },
                            { code, throwable ->
                                if (code == retryErrorCode) {
                                    notifyConnectionLost()
                                } else {
                                    handleConsumeFailure(false, purchase, code, throwable)
                                }
                            },
                            false
                        )
                    }
                    // onFinished is then called by the supplementCount observer once all are handled
                    return@queryPurchasesAsync
                }
            }
            // Reached when the query fails or returns no purchases. The continuation runs
            // immediately because the count was set to -1 and will not reach 0 here.
            onFinished?.invoke()
        }
    }

    /**
     * Consumes every stored purchase directly, without reporting receipts. onFinish is cleared and
     * isPaying set to false first, so reaching 0 neither continues a payment nor sends 24246.
     */
    override fun finishOrder() {
        onFinish = null
        isPaying = false
        supplementCount = purchases.size
        purchases.forEach {
            billingClient?.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            ) { result, _ ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation
                    purchases.remove(it)
                }
                // Failed consumes also decrement, so the count reaches 0 once every callback has
                // returned.
                supplementCount -= 1
            }
        }
    }

    /**
     * Called when a report fails with a code other than retryErrorCode.
     */
    private fun handleConsumeFailure(payActively: Boolean, purchase: Purchase?, code: Int, throwable: Throwable) {
        when (code) {
            // On 600210 the purchase is consumed anyway, and the count is decremented through
            // consumePurchase.
            600210 -> {
                consumePurchase(payActively, purchase)

            }
            else -> {
                if (payActively) {
                    payCallback?.payResult(GoogleChannelType.GOOGLE, code, throwable.message)
                }
                // The purchase is not consumed and stays in purchases. If the count reaches 0
                // here, the observer sends 24246 when isPaying is true.
                supplementCount -= 1
            }
        }
    }

    /**
     * checkCallBack true sends 18211 after a successful consume and 18206 otherwise. The purchase
     * is removed only on success.
     */
    private fun consumePurchase(checkCallBack: Boolean, purchase: Purchase?) {
        billingClient?.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchase?.purchaseToken!!).build()
        ) { result, _ ->
            var count = supplementCount
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation
                if (checkCallBack) {
                    payCallback?.payResult(GoogleChannelType.GOOGLE, 18211, "")
                }
                purchases.remove(purchase)
            } else {
                DataReportUtils.addChannelPayError("GooglePay", result.toString(), "Boolean.finishOrder")
                if (checkCallBack) {
                    payCallback?.payResult(
                        GoogleChannelType.GOOGLE,
                        18206,
                        ""
                    )
                }
            }
            // Both outcomes decrement the count. For example, a count of 2 becomes 1, and the
            // second callback's 0 fires the observer.
            count -= 1
            supplementCount = count
        }
    }


    /**
     * Starts a payment. It validates the input and the client state, settles leftover purchases,
     * then queries the product and creates the server order. Each early exit reports a code
     * through payCallback, except a null client, which throws.
     */
    override fun payCore(
        needCreateOrder: Boolean, enumInterface: EnumInterface,
        payParam: PayParam,
        createOrderMap: Map<String, Any>?,
        payCallback: PayCallback?,
        report: ((report: String, createOrderMap: HashMap<String, Any>, successBlock: ((result: String) -> Unit)?, failBlock: ((code: Int, throwable: Throwable) -> Unit)?, consume: Boolean) -> Unit),
        channelServerCreateChannelOrder: ((createOrderMap: Map<String, Any>, success: ((result: String) -> Unit)?, fail: ((Int, Throwable) -> Unit)?) -> Unit),
        payServerCreateChannelOrder: ((createOrderMap: Map<String, Any>, success: ((result: String) -> Unit)?, fail: ((Int, Throwable) -> Unit)?) -> Unit)
    ) {
        // Set before any check, so the flag is true even when no order is needed or validation
        // fails.
        isPaying = true
        // With needCreateOrder false nothing else happens, not even storing report or payCallback.
        if (!needCreateOrder) return
        this.reportFunction = report
        this.payCallback = payCallback
        if (payParam.skuId.isNull()) {
            DataReportUtils.addChannelPayError("GooglePay", "skuId is null", payParam)
            payCallback?.payResult(enumInterface, 18205, "skuId is null!")
            return
        }
        // Unlike the other checks, this one throws instead of reporting, because without initCore
        // there is no client.
        if (billingClient == null) {
            DataReportUtils.addChannelPayError("GooglePay", "billingClient is null")
            throw Throwable(NullPointerException("Please initialize the SDK first"))
        }
        if (billingClient!!.isReady == false) {
            payCallback?.payResult(
                enumInterface,
                18204,
                "Connecting to the server..."
            )
            return
        }
        // Stored only after all checks pass; the session decides both the order creator and the
        // receipt endpoint.
        this.session = payParam.session
        this.payParam = payParam
        this.activity = payParam.activity
        ForeignPayDialogHelper.startProgressDialog(activity)
        // The continuation runs only once the settlement round ends with no purchases left. If
        // purchases remain, the observer sends 24246 instead and no product query starts.
        queryPurchases {
            // Pull product data
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            payParam.skuId?.let { skuId ->
                val productParams = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(BillingClient.ProductType.INAPP) //INAPP 商品 SUBS 订阅
                    .build()
                productList.add(productParams)
            }

            val productQueryBuilder = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)

            billingClient!!.queryProductDetailsAsync(
                productQueryBuilder.build()
            ) { billingResult: BillingResult, skuDetailsList: QueryProductDetailsResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK result can still contain no product details; this case is reported as
                    // 18202.
                    if (skuDetailsList.productDetailsList.isEmpty()) {
                        DataReportUtils.addChannelPayError("GooglePay", "skuDetailsList.size <= 0;Goods is empty")
                        payCallback?.payResult(enumInterface, 18202, "Goods is empty")
                    } else {
                        // With createOrderMap null, no order is created and no billing flow
                        // starts.
                        if (createOrderMap != null) {
                            // this.session, set from payParam above, picks the order creator,
                            // matching the receipt endpoint choice.
                            if (!this.session.isNullOrEmpty()) {
                                createOrderAndPay(
                                    createOrderMap,
                                    channelServerCreateChannelOrder,
                                    skuDetailsList.productDetailsList
                                )
                            } else {
                                createOrderAndPay(
                                    createOrderMap,
                                    payServerCreateChannelOrder,
                                    skuDetailsList.productDetailsList
                                )
                            }
                        }
                    }
                } else {
                    ForeignPayDialogHelper.stopProgressDialog()
                    DataReportUtils.addChannelPayError("GooglePay", billingResult.toString(), "payCore");
                    payCallback?.payResult(
                        enumInterface,
                        18203,
                        "The query fails for reason :$billingResult"
                    )
                }
            }
        }
    }


    private fun createOrderAndPay(
        createOrderMap: Map<String, Any>,
        createChannelOrder: (Map<String, Any>, (result: String) -> Unit, (code: Int, throwable: Throwable) -> Unit) -> Unit,
        skuDetails: List<ProductDetails>
    ) {
        createChannelOrder.invoke(
            createOrderMap,
            { success ->
                val unionOrderId = JSONObject(success).optString("unionOrderId")
                // With no stored activity, the flow is not launched and no result is sent.
                activity?.let {
                    val skuParamsList = skuDetails.map { skuDetail ->
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetail)
                            .build()
                    }

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(skuParamsList)
                        .setObfuscatedAccountId(unionOrderId)
                        .build()
                    // The purchase result then arrives in onPurchasesUpdated.
                    billingClient?.launchBillingFlow(it, billingFlowParams)
                }
            }, { code, throwable ->
                payCallback?.payResult(
                    GoogleChannelType.GOOGLE,
                    code,
                    throwable.message ?: ""
                )
            }
        )
    }

    override fun onResume() {
    }

    /**
     * Only stores the report function, so purchases settled later through queryPurchases or
     * onPurchasesUpdated can be reported without calling payCore.
     */
    override fun preFillOrder(
        enumInterface: EnumInterface,
        report: (report: String, createOrderMap: HashMap<String, Any>, successBlock: ((result: String) -> Unit)?, failBlock: ((code: Int, throwable: Throwable) -> Unit)?, consume: Boolean) -> Unit
    ) {
        this.reportFunction = report
    }

    override fun setCallback(payCallback: PayCallback) {
        this.payCallback = payCallback
    }

    /**
     * Looks up details for every id and sends them as one Gson JSON array with code 18212. It
     * needs the billingClient created by initCore.
     */
    override fun queryProductDetail(skuIdList: List<String>) {
        val productList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        skuIdList.forEach {
            val productParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            productList.add(productParams)
        }

        val productQueryBuilder = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)

        billingClient!!.queryProductDetailsAsync(
            productQueryBuilder.build()
        ) { billingResult: BillingResult, skuDetailsList: QueryProductDetailsResult ->
            val productList = skuDetailsList.productDetailsList.map { productDetail ->
                return@map HashMap<String, String>().apply {
                    this["productId"] = productDetail.productId
                    this["localizedName"] = productDetail.name
                    this["localizedDescription"] = productDetail.description
                    val oneTimePurchaseOfferDetails = productDetail.oneTimePurchaseOfferDetailsList
                    // Only the first one-time offer supplies price fields; products without one
                    // get no price keys.
                    if (oneTimePurchaseOfferDetails != null && oneTimePurchaseOfferDetails[0] != null) {
                        val offerDetails = oneTimePurchaseOfferDetails[0]!!
                        // The price is in micros, so an amount of 0.99 becomes 990000.
                        this["price"] = offerDetails.priceAmountMicros.toString()
                        this["localizedPrice"] = offerDetails.formattedPrice
                        this["currencyCode"] = offerDetails.priceCurrencyCode
                    }
                }
            }
            payCallback?.payResult(GoogleChannelType.GOOGLE, 18212, Gson().toJson(productList))
        }
    }

    /**
     * Sends 24245 without touching supplementCount or the purchase list.
     */
    private fun notifyConnectionLost() {
        payCallback?.payResult(
            GoogleChannelType.GOOGLE,
            24245,
            ""
        )
    }

    /**
     * Posts a reconnect after the current delay, then doubles the delay up to
     * reconnectMilliseconds. The waits run 1000, 2000, 4000 and so on up to 512000, and every wait
     * after that is 900000 ms.
     */
    internal fun scheduleReconnect() {
        handler.postDelayed({
            billingClient?.startConnection(billingListener)
        }, reconnectDelayMilliseconds)
        reconnectDelayMilliseconds = minOf(reconnectDelayMilliseconds * 2, reconnectMilliseconds)
    }
}
