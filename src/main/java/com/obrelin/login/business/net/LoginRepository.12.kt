package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.login.business.bean.Recover
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class LoginRepository  : BaseRepository(){

    companion object {
        /**
         * One shared repository, created on first use; lazy initialisation is synchronized, so
         * concurrent first calls get the same object.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    /**
     * 根据UID找回账号
     * @param uid 用户uid
     * @return 接口响应
     */
    suspend fun recoverAccount(uid: String): ApiResponse<Recover> {
        var path = "/account/recover"
        // Any failure of the call, including coroutine cancellation, returns an error response
        // directly and skips decoding.
        val apiResponse = try {
            RetrofitClient.loginApi().recoverAccount(uid, BaseConstance.appId ?: "")
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        // The body is an encoded payload of length len; both fields must be present before it can
        // be decoded.
        return if (len != null && res != null) {
            try {
                var b = LYSDKLayoutTool.d(res, len.toInt())

                // A failed decode is only reported here; processing goes on, and parsing the null
                // result below is expected to throw into the catch, giving an error response.
                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                // optString yields "" for a missing key, which the blank check turns into null
                // data rather than a Gson error.
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // data is a String at this point, so the JSON path below always runs; non-JSON
                // text such as a plain message becomes null data.
                if (newData !is Recover) {
                    if (!data.isBlank() && data.isJson()) {
                        newData =
                            Gson().fromJson(data, Recover::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<Recover>()
                // optInt yields 0 when "errno" is missing or not numeric, so a reply without it is
                // reported below as code 0, never null.
                resObject.code = errno
                resObject.message = errinfo
                resObject.data = newData as Recover?
                if (resObject.code == null || resObject.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

    /**
     *  code登录 短信验证码
     * @param phone 手机号码
     * @return 接口响应
     */
    suspend fun smsLogin(phone: String): ApiResponse<UserAuth> {
        var path = "/api/oauth/sms_code_send"
        val apiResponse = try {
            RetrofitClient.loginApi().sendSmsLoginCode(
                phone, BaseConstance.appId
                    ?: "", BaseConstance.sid ?: "", "0"
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        return if (len != null && res != null) {
            try {
                var b = LYSDKLayoutTool.d(res, len.toInt())

                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // data is a String here, so non-blank JSON text is always parsed into UserAuth.
                if (newData !is UserAuth) {
                    if (!data.isBlank() && data.isJson()) {
                        newData =
                            Gson().fromJson(data, UserAuth::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<UserAuth>()
                resObject.code = errno
                resObject.message = errinfo
                resObject.data = newData as UserAuth?
                if (resObject.code == null || resObject.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

    /**
     *  发送手机绑定验证码
     * @param phone 手机号码
     * @return 接口响应
     */
    suspend fun sendBindPhoneCode(phone: String): ApiResponse<String> {
        var path = "/account/code/sms"
        val apiResponse = try {
            // The purpose string and the 0 flag select the bind-phone code; the user token ties
            // the request to the signed-in account.
            RetrofitClient.loginApi().sendSmsCode(
                phone, "BIND_PHONE", 0, BaseConstance.user_app_token
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        return if (len != null && res != null) {
            try {
                var b = LYSDKLayoutTool.d(res, len.toInt())

                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // data is already a String, so this branch never runs and the raw "data" text is
                // returned as-is, never Gson-parsed.
                if (newData !is String) {
                    if (!data.isBlank() && data.isJson()) {
                        newData =
                            Gson().fromJson(data, String::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<String>()
                resObject.code = errno
                resObject.message = errinfo
                resObject.data = newData as String?
                if (resObject.code == null || resObject.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

}
