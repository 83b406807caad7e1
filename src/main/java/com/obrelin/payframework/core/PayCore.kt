/*
 * PayCore routes payment requests to per-channel business objects looked up through ObjectManager,
 * and reports outcomes through one shared PayCallback. init stores the activity, prepares
 * ProxyFragment and AppPrefsUtils, and starts each listed channel, tracking progress in
 * initStatusMap. pay checks that map: it initializes the channel on demand, answers with a wait
 * code while initialization runs, or goes on to payment. Payment first fetches create-order
 * parameters when wJson is blank, then calls the channel's payCore. Calling setPayCallback before
 * init and pay lets the early errors reach the caller.
 */
package com.obrelin.payframework.core

import android.app.Activity
import android.content.Intent
import com.obrelin.payframework.business.CallbackCoreBusiness
import com.obrelin.payframework.business.ChannelBusiness
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.FillOrderCoreBusiness
import com.obrelin.payframework.business.FinishOrderCoreBusiness
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.InnerCoreBusiness
import com.obrelin.payframework.business.OnActivityResultBusiness
import com.obrelin.payframework.business.QueryProductCoreBusiness
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.TEST_ENVIRONMENT
import com.obrelin.payframework.life.ProxyFragment
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.porxy.BuilderEntity
import com.obrelin.payframework.porxy.ObjectManager
import com.obrelin.payframework.state.InitStatus
import com.obrelin.payframework.state.PayStatus
import com.obrelin.payframework.utils.AppPrefsUtils

class PayCore: ChannelBusiness {
    /**
     * Stays null until setPayCallback runs; every report goes through a safe call, so results are
     * dropped while it is unset.
     */
    private var payCallback: PayCallback? = null
    /**
     * Written only by init; payCheck reuses it when a channel must be initialized on demand.
     */
    var activity: Activity? = null // acitvity对象
        private set
    private var payStatus: PayStatus = PayStatus.PYA_COMPLETE
    /**
     * A channel absent from the map was never initialized here; INIT_FAIL makes the next pay retry
     * initialization.
     */
    private var initStatusMap = HashMap<EnumInterface, InitStatus>()

    override fun fillOrder(enumInterface: EnumInterface, session: String) {
        // Nothing happens when no business is registered for the channel.
        ObjectManager.getInstance().getPayCoreBusiness(enumInterface)?.let { innerCoreBusiness ->
            if (innerCoreBusiness is CallbackCoreBusiness) {
                // The callback is handed on before the fill flow starts so the business can report
                // through it.
                payCallback?.let {
                    innerCoreBusiness.setCallback(it)
                }
            }
            if (innerCoreBusiness is FillOrderCoreBusiness) {
                // preFillOrder receives the report function and must run before startFillOrder
                // uses the session.
                innerCoreBusiness.preFillOrder(
                    enumInterface,
                    Business::payReport
                )
                innerCoreBusiness.startFillOrder(session)
            }
        }
    }

    /**
     * 此方法，用于部分渠道在漏单回调成功时触发，调用对应的finishOrder操作正常移除订单
     */
    override fun finishOrder(enumInterface: EnumInterface) {
        // This is a no-op when the channel is missing or does not implement
        // FinishOrderCoreBusiness.
        ObjectManager.getInstance().getPayCoreBusiness(enumInterface)?.let { innerCoreBusiness ->
            if (innerCoreBusiness is FinishOrderCoreBusiness) {
                innerCoreBusiness.finishOrder()
            }
        }
    }

    /**
     * 初始化支付渠道
     * @param activity 当前activity
     * @param enumInterface 需要初始化的支付渠道
     */
    override fun init(
        activity: Activity,
        vararg enumInterface: EnumInterface
    ) {
        // Stored before the loop because initBusiness is passed this.activity.
        this.activity = activity
        activity?.let {
            ProxyFragment.initActivity(it)
            it.application?.let { app ->
                AppPrefsUtils.getInstance().init(app)
            }
        }

        // A failure is only recorded, not reported to payCallback, so a later pay sees INIT_FAIL
        // and initializes again.
        for (channel in enumInterface) {
            initBusiness(activity = this.activity,
                enumInterface = channel,
                fail = { initStatusMap[channel] = InitStatus.INIT_FAIL },
                succeed = { initStatusMap[channel] = InitStatus.INIT_SUCCEED })
        }
    }

    /**
     * activity回调转发
     */
    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        // The call is forwarded to every registered business that implements
        // OnActivityResultBusiness, and to none when the map is null.
        ObjectManager.getInstance().getBusinessListMap()
            ?.let { businessHashMap ->
                businessHashMap.filter {
                    it.value is OnActivityResultBusiness
                }.forEach { (_, value) ->
                    run {
                        val activityResultBusiness = value as OnActivityResultBusiness
                        activityResultBusiness.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
    }

    /**
     * 调用支付方法
     * @param enumInterface 需要支付的渠道
     * @param params 支付参数
     */
    override fun pay(enumInterface: EnumInterface, params: PayParam) {
        // The flag is set before payCheck, so TEST_ENVIRONMENT matches this payment's debug value
        // during initialization and payment.
        setDebug(params.debug)
        payCheck(
            enumInterface = enumInterface,
            payParam = params,
        )
    }

    /**
     * 初始化支付类
     * @param activity 当前activity
     * @param enumInterface 渠道
     * @param fail 初始化失败
     * @param succeed 初始化成功
     */
    private fun initBusiness(
        activity: Activity?,
        enumInterface: EnumInterface,
        fail: (() -> Unit)?,
        succeed: (() -> Unit)?
    ) {
        // A null or destroyed activity is reported as 18201 and leaves initStatusMap untouched.
        if (activity == null || activity.isDestroyed) {
            payCallback?.payResult(
                enumInterface,
                18201,
                "Parameter error"
            )
            return
        }
        ObjectManager.getInstance().let {
            // A business is built only when none is registered, then looked up again for initCore.
            if (it.getPayCoreBusiness(enumInterface) == null) {
                BuilderEntity.getInstance().initCoreBusiness(enumInterface)
            }
            // INIT_ING is set before initCore, so a pay call arriving before the outcome callback
            // gets the 18200 wait answer.
            initStatusMap[enumInterface] = InitStatus.INIT_ING
            it.getPayCoreBusiness(enumInterface)?.initCore(activity,
                object : InitStateCall {
                    // 初始化成功
                    override fun succeed() {
                        succeed?.invoke()
                    }
                    // 初始化失败
                    override fun fail() {
                        fail?.invoke()
                    }

                })
        }
    }

    /**
     * 支付前初始化检查
     */
    private fun payCheck(
        enumInterface: EnumInterface,
        payParam: PayParam
    ) {
        // This is the decision table. With no business or INIT_FAIL, the channel is initialized,
        // paying on success and reporting 18201 on failure. INIT_ING gives 18200. Anything else,
        // including a registered business with no map entry, pays at once.
        ObjectManager.getInstance().let {
            // 是否已经初始化了渠道
            if (it.getPayCoreBusiness(enumInterface) == null
                || initStatusMap[enumInterface] == InitStatus.INIT_FAIL) {
                initBusiness(activity, enumInterface, fail = {
                    payCallback?.payResult(
                        enumInterface,
                        18201,
                        "Initialization failure"
                    )
                }, succeed = {
                    // 初始化成功后进行支付
                    payByParam(
                        enumInterface, payParam
                    )
                })
            } else if (it.getPayCoreBusiness(enumInterface) != null
                && initStatusMap[enumInterface] == InitStatus.INIT_ING) {
                payCallback?.payResult(
                    enumInterface,
                    18200,
                    "Please wait while initializing"
                )
            } else {
                payByParam(
                    enumInterface, payParam
                )
            }
        }
    }

    /**
     * 允许支付处理
     * @param enumInterface 渠道
     * @param payParam 支付配置
     */
    private fun payByParam(
        enumInterface: EnumInterface,
        payParam: PayParam
    ) {
        // 未携带wJson时需先获取创建订单参数
        if (payParam.wJson.isNullOrBlank()) {
            // Create-order parameters are built first; a null result means no payment is started
            // here.
            val parameter = Business.getParameter(enumInterface, payCallback, payParam)
            parameter?.let { param ->
                doPay(
                    enumInterface, true, param, payParam
                )
            }
        } else {
            // A present wJson skips order creation: requireCreateOrder is false and parameter is
            // null.
            doPay(
                enumInterface, false, null, payParam
            )
        }
    }

    /**
     * @param enumInterface 渠道
     * @param requireCreateOrder 是否需要创建订单
     * @param parameter 创建渠道订单参数
     * @param payParam 支付配置
     */
    private fun doPay(
        enumInterface: EnumInterface,
        requireCreateOrder: Boolean,
        parameter: Map<String, Any>?,
        payParam: PayParam
    ) {
        // payCore receives the callback and three Business functions, one for reporting and two
        // for creating the channel order on either server. The channel decides which ones it
        // calls.
        ObjectManager.getInstance().getPayCoreBusiness(
            enumInterface
        )?.let { coreCoreInterface ->
            coreCoreInterface.payCore(
                requireCreateOrder,
                enumInterface,
                payParam,
                parameter,
                payCallback,
                Business::payReport,
                Business::channelServerCreateChannelOrder,
                Business::payServerCreateChannelOrder
            )
        }
    }

    /**
     * 查询SKU的详情
     * @param enumInterface 要支持的渠道
     * @param skuIdList 查询的商品ID集合
     */
    override fun queryProduct(enumInterface: EnumInterface, skuIdList: List<String>) {
        // An unregistered channel makes this a no-op.
        ObjectManager.getInstance().getPayCoreBusiness(enumInterface)?.let { innerCoreBusiness ->
            // The products arrive through the callback, so it is handed on as fillOrder does.
            if (innerCoreBusiness is CallbackCoreBusiness) {
                payCallback?.let { innerCoreBusiness.setCallback(it) }
            }
            // Channels without QueryProductCoreBusiness ignore the request.
            if (innerCoreBusiness is QueryProductCoreBusiness) {
                innerCoreBusiness.queryProductDetail(skuIdList)
            }
        }
    }

    /**
     * 设置调试模式
     * debug 是否开启调试
     */
    override fun setDebug(debug: Boolean) {
        // The flag is global, so it affects every channel and every later call until changed.
        TEST_ENVIRONMENT = debug
    }

    /**
     * 支付回调监听设置方法
     * init 监听
     */
    override fun setPayCallback(init: PayCallback.()->Unit) {
        // Each call builds a fresh PayCallback and replaces the previous one. Only fillOrder and
        // queryProduct pass it to businesses again.
        payCallback = PayCallback().also(init)
    }

    companion object {
        /**
         * The instance is created on first access under a lock, so concurrent first calls share
         * one PayCore.
         */
        val instance: PayCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PayCore()
        }
    }
}
