/*
 * Defines event names, attachment keys, login type names and page paths, and sends login, view and
 * error events as string maps through BaseConstance.gamerCenter.custumEvent. Login reports turn
 * the numeric login type into a name with getLoginTpe, drop unknown types, and pass through
 * reportCustom, which fills the map by event type. reportCustom sends only when the server
 * config's enable_sms_reset_password equals 1. reportError sends whenever gamerCenter is set and
 * swallows any exception it meets.
 */
package com.obrelin.base.utils

import android.util.Log

import com.obrelin.base.common.BaseConstance

import org.json.JSONObject

object GamerCenterUtils {
    /**
     * 界面事件
     */
    // 关闭界面
    const val close_view = "close_view"
    // 展示界面
    const val show_view = "show_view"
    // 用户协议选择不同意
    const val reject_privacy = "reject_privacy"
    /**
     * Map key that holds the view name for close_view and show_view.
     */
    const val key_view = "view"
    /**
     * 自定义类型事件
     */
    // 登录接口返回时上报
    const val login_succ = "login_succ"
    // 登录三方登录事件，除游客
    const val login_thirdlogin_succ = "login_thirdlogin_succ"
    // 用户绑定时
    const val bind_success = "bind_success"
    // 登录接口调用上报
    const val login_start = "login_start"

    // 密码重置事件
    const val pwd_reset = "pwd_reset"

    // 密码设置成功事件，修改密码成功，图片验证码设置密码
    const val pwd_set = "pwd_set"

    // 图形验证码通过
    const val imagecode_pass = "imagecode_pass"


    /**
     * These are the names getLoginTpe returns for codes 0 to 11; phoneNumber has the same text as
     * ui_phoneNumber.
     */
    const val phoneNumber = "phoneNumber"           //手机号
    const val account = "account"                   //账号
    const val phoneCode = "phoneCode"               //短信登录
    const val emailCode = "emailCode"               //邮箱验证码
    const val guest = "guest"                       //游客登陆
    const val google = "google"                       //google登陆
    const val facebook = "facebook"                       //fb登陆
    const val twitterx = "twitterx"                       //twitterx登陆
    const val line = "line"                       //line登陆
    const val googleplay = "googleplay"                       //googleplay登陆
    const val wx = "wx"                       //wx登陆
    const val transfer = "transfer"                       //中转登录

    /**
     * key_type, key_result and key_isSession are the map keys reportCustom writes.
     */
    const val key_type = "type"

    const val key_result = "result"           // 返回

    const val key_isSession = "isSession"           // sessionlogin

    const val type_email = "email"                        //邮箱登陆
    const val type_phone = "phone"                        //手机号登陆

    /**
     * 自定义错误事件
     */
    const val innerError = "InnerError"
    /**
     * reportError picks one of these as the event name from its type argument.
     */
    const val loginError = "LoginError"
    const val payError = "PayError"
    const val netError = "NetError"

    /**
     * Keys inside the errorInfo JSON; attach is also the map key for the user and session JSON.
     */
    const val errorLine = "errorLine"
    const val errorClassName = "errorClassName"
    const val errorFuncName = "errorFuncName"
    const val errorDetailInfo = "errorDetailInfo"
    const val response = "response"
    const val errorStack = "errorStack"
    const val errorCode = "errorCode"
    const val errorInfo = "errorInfo"
    const val attach = "attach"



    /**
     * 页面路径
     */
    const val ui_accountLogin = "accountLogin"
    const val ui_emailCodeLogin = "emailCodeLogin"
    const val ui_phoneCodeLogin = "phoneCodeLogin"
    const val ui_phoneNumber = "phoneNumber"
    const val ui_bindEmail = "bindEmail"
    const val ui_bindPhone = "bindPhone"
    const val ui_bindAccount = "bindAccount"
    const val ui_forgotPwd = "forgotPwd"
    const val ui_setPwd = "setPwd"
    const val ui_history = "history"
    const val ui_usercenter = "usercenter"
    const val ui_imageCode = "imageCode"
    const val ui_realName = "realName"

    /**
     * Codes 0 to 11 map to names; any other code gives "", which every report method takes as a
     * reason not to send.
     */
    private fun getLoginTpe(loginType:Int):String{
        var loginTpe=""
        when(loginType){
            0 -> loginTpe= phoneNumber
            1 -> loginTpe= account
            2 -> loginTpe= phoneCode
            3 -> loginTpe= emailCode
            4 -> loginTpe= guest
            5 -> loginTpe= google
            6 -> loginTpe= facebook
            7 -> loginTpe= twitterx
            8 -> loginTpe= line
            9 -> loginTpe= googleplay
            10 -> loginTpe= wx
            11 -> loginTpe= transfer
        }
        return loginTpe
    }
    /**
     * 上报登录
     */
    fun reportLoginData(type:Int, isSession:Boolean?=false){
        // Sends login_start with the type name, and stores the session flag under isSession; a
        // null flag is written as "null".
        val loginTpe=getLoginTpe(type);
        if(loginTpe.isEmpty()){
            return
        }
        reportCustom(login_start,loginTpe,isSession,null)
    }

    /**
     * Same as reportLoginData but under login_succ.
     */
    fun reportLoginSuccData(type:Int, isSession:Boolean?=false){
        val loginTpe=getLoginTpe(type);
        if(loginTpe.isEmpty()){
            return
        }
        reportCustom(login_succ,loginTpe,isSession,null)
    }
    /**
     * Passes a null flag, and login_thirdlogin_succ records only the type.
     */
    fun reportThirdLoginData(type:Int){
        val loginTpe=getLoginTpe(type);
        if(loginTpe.isEmpty()){
            return
        }
        reportCustom(login_thirdlogin_succ,loginTpe,null,null)
    }


    /**
     * 处理自定义上报
     * @param eventType 事件类型
     * @param valueType 值，如登录方式
     * @param isSuccess 是否成功
     */
    fun reportCustom(eventType: String, valueType: String?, isSuccess: Boolean?, extension: HashMap<String, String>?){
        val attach = hashMapOf<String,String>()

        // Events not listed here, such as pwd_set or reject_privacy, are sent with an empty map. A
        // null valueType or flag becomes the text "null". The same Boolean goes under isSession
        // for login events but under result for imagecode_pass.
        when(eventType){
            close_view,show_view->{
                attach[key_view] =valueType.toString()
            }
            login_start->{
                attach[key_type] =valueType.toString()
                attach[key_isSession] =isSuccess.toString()
            }
            login_succ->{
                attach[key_type] =valueType.toString()
                attach[key_isSession] =isSuccess.toString()
            }
            login_thirdlogin_succ->{
                attach[key_type] =valueType.toString()
            }
            bind_success->{
                attach[key_type] =valueType.toString()
            }
            pwd_reset->{
                attach[key_type] =valueType.toString()
            }
            imagecode_pass->{
                attach[key_result] =isSuccess.toString()
            }
        }
        // When respModel or common_config is null, the safe call yields null, the comparison is
        // false and nothing is sent.
        if (BaseConstance.respModel?.common_config?.enable_sms_reset_password == 1){
            BaseConstance.gamerCenter?.custumEvent(eventType, attach)
        }
    }

    /**
     * 错误上报
     */
    fun reportError(isCurrent: Boolean?,type: Int?,code: Int?,msg: String?,data:String?,extension:HashMap<String,String>?){
        // Any exception from building the JSON or reading the stack is printed and dropped, so a
        // failed report never reaches the caller.
        try {
            var errorEvent = netError
            // Type 1, any other value and null all give NetError; 2, 3 and 4 select LoginError,
            // PayError and InnerError.
            when (type) {
                1 -> {
                    errorEvent = netError
                }
                2 -> {
                    errorEvent = loginError
                }
                3 -> {
                    errorEvent = payError
                }
                4 -> {
                    errorEvent = innerError
                }
            }
            // 调用栈中上报位置的层级
            var level = 4
            // Frame index 4 is used only when isCurrent is true; false and null both use 5.
            if (isCurrent != true){
                level = 5
            }

            // Collected even when gamerCenter is null, though it is only sent inside the branch
            // below.
            val prodectionModel = JSONObject()
            prodectionModel.put("userInfo", BaseConstance.userInfo?.toString())
            prodectionModel.put("session", BaseConstance.user_app_session)

            val gamerCenter = BaseConstance.gamerCenter
            if (gamerCenter != null) {
                val attach = hashMapOf<String, String>()
                val errorObject = JSONObject()
                errorObject.put(errorDetailInfo, msg)

                val thread = Thread.currentThread()
                // A stack shallower than level throws ArrayIndexOutOfBoundsException, which the
                // outer catch handles, so nothing is sent.
                val element = thread.stackTrace[level]

                element?.let {
                    errorObject.put(errorClassName, it.className)
                    errorObject.put(errorFuncName, it.methodName)
                    errorObject.put(errorLine, it.lineNumber)
                } ?: errorObject.put(errorStack, Log.getStackTraceString(Throwable()))

                // org.json removes a key when put is given null, so a missing url or param is left
                // out of the JSON.
                errorObject.put("url",extension?.get("url"))
                errorObject.put("param",extension?.get("param"))

                errorObject.put(response, data)

                // A null code is written as the text "null", so errorCode is always present.
                errorObject.put(errorCode, code.toString())

                // Both JSON objects travel as strings, under errorInfo and under attach.
                attach[errorInfo] = errorObject.toString()
                attach[GamerCenterUtils.attach] = prodectionModel.toString()
                gamerCenter.custumEvent(errorEvent, attach)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
