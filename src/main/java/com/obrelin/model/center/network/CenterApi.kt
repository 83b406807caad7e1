/*
 * Declares the account center's HTTP calls as Retrofit suspend functions, each returning a
 * BaseEncryption body for the caller to unpack. Reads pass the access token as a query parameter,
 * while writes use form-encoded fields. The token's key is spelled access_token on some endpoints
 * and accessToken on others, and that spelling is what goes out in each request. Phone and email
 * each have a send call, a DELETE on the same code path, and a bind POST that carries the code.
 */
package com.obrelin.model.center.network

import com.obrelin.base.bean.BaseEncryption

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CenterApi {
    //获取账户中心首页
    @GET("/account-center/home")
    suspend fun getHome(@Query("accessToken") accessToken: String): BaseEncryption

    //获取手机号码
    @GET("/account-center/mobile")
    suspend fun getMobile(@Query("accessToken") accessToken: String): BaseEncryption

    //获取邮箱
    @GET("/account-center/email")
    suspend fun getEmail(@Query("accessToken") accessToken: String): BaseEncryption

    //发送短信验证码
    @FormUrlEncoded
    @POST("/account/code/sms")
    suspend fun sendSms(
        @Field("access_token") accessToken: String,
        @Field("phone") phone: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: String
    ): BaseEncryption

    //绑定第三方帐号
    @FormUrlEncoded
    @POST("/channel/link")
    suspend fun linkChannel(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("access_token") access_token: String,
        @Field("channel") channel: String,
        @Field("login_info") login_info: String
    ): BaseEncryption

    //删除短信验证码
    @DELETE("/account/code/sms")
    suspend fun verifySmsCode(
        @Query("code") accessToken: String,
        @Query("phone") phone: String,
        @Query("purpose") purpose: String
    ): BaseEncryption

    //绑定手机号
    @FormUrlEncoded
    @POST("/account/phone")
    suspend fun bindPhone(
        @Field("access_token") accessToken: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): BaseEncryption

    //发送邮箱验证码
    @FormUrlEncoded
    @POST("/account/code/email")
    suspend fun sendEmailCode(
        @Field("access_token") access_token: String,
        @Field("email") mail: String,
        @Field("lang") lang: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: String
    ): BaseEncryption

    //删除邮箱验证码
    @DELETE("/account/code/email")
    suspend fun verifyEmailCode(
        @Query("accessToken") accessToken: String,
        @Query("email") mail: String,
        @Query("code") code: String,
        @Query("purpose") purpose: String
    ): BaseEncryption

    //绑定邮箱
    @FormUrlEncoded
    @POST("/account/email")
    suspend fun bindEmail(
        @Field("access_token") accessToken: String,
        @Field("email") mail: String,
        @Field("code") code: String
    ): BaseEncryption



    //获取实名认证
    @GET("/account-center/real-name")
    suspend fun getRealName(@Query("accessToken") accessToken: String): BaseEncryption

    //获取第三方帐号绑定列表
    @GET("/channel/links")
    suspend fun getChannelLinks(@Query("accessToken") accessToken: String): BaseEncryption

    //按应用获取第三方帐号绑定列表
    @GET("/channel/links")
    suspend fun getChannelLinksByToken(@Query("appId") appId: String, @Query("accessToken") accessToken: String): BaseEncryption

    //获取账户安全首页
    @GET("/account-center/security-home")
    suspend fun getSecurityHome(@Query("accessToken") access_token: String): BaseEncryption

    //获取历史订单
    @GET("/account-center/orders")
    suspend fun getOrders(
        @Query("accessToken") accessToken: String,
        @Query("appId") appId: String
    ): BaseEncryption

    //获取订单详情
    @GET("/account-center/orders/{outTradeNo}")
    suspend fun getOrderDetail(@Path("outTradeNo") orderId: String): BaseEncryption

    //获取设备列表
    @GET("/device/list")
    suspend fun getDeviceList(
        @Query("accessToken") accessToken: String,
        @Query("limit") limit: Int,
        @Query("lang") lang: String
    ): BaseEncryption

    //是否已重置密码
    @GET("/account-center/is-password-reset")
    suspend fun isPasswordReset(@Query("accessToken") accessToken: String): BaseEncryption

    //校验验证密码
    @FormUrlEncoded
    @POST("/account-center/verification-password")
    suspend fun verifyPassword(
        @Field("accessToken") accessToken: String,
        @Field("password") password: String
    ): BaseEncryption

    //设置密码
    @FormUrlEncoded
    @POST("/account-center/password")
    suspend fun changePassword(
        @Field("accessToken") accessToken: String,
        @Field("password") password: String
    ): BaseEncryption


    //获取转移码
    @FormUrlEncoded
    @POST("/account/transfer-code/get")
    suspend fun getTransferCode(
        @Field("clientId") clientId: String,
        @Field("accessToken") accessToken: String
    ): BaseEncryption
}
