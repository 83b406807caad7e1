/*
 * Declares the Retrofit service for account, login, verification-code, password-reset,
 * identity-card and config requests, each a suspend function that a coroutine awaits. Form-encoded
 * methods send their parameters as body fields under the @Field names, and the GET methods send
 * theirs as query parameters. All calls return a BaseEncryption wrapper except the server-time
 * call, which returns ApiResponseAuxiliary<TimeEntity>. Many methods share a name and differ only
 * in their parameter lists, so Kotlin overload resolution, not the name, picks the endpoint. The
 * service is built and handed out by the ly_ds_login3 client object.
 */
package com.obrelin.login.business.net

import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.net.ApiResponseAuxiliary
import com.obrelin.login.business.bean.TimeEntity

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Kotlin from emitting wildcard generic types in the Java signatures, so Retrofit reads the
 * return and continuation types exactly as written, such as ApiResponseAuxiliary<TimeEntity>.
 */
@JvmSuppressWildcards
interface ly_ds_login2 {
    /**
     * POST请求
     */



    @FormUrlEncoded
    @POST("/account/code/sms")
    suspend fun ly_ds_login2(
        @Field("phone") phone: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: Int,
        @Field("access_token") access_token: String?,
    ): BaseEncryption




    /**
     * Takes exactly two Strings, so no other ly_ds_login2 overload may reuse that signature; a new
     * two-String request needs a different name.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/session")
    suspend fun ly_ds_login2(
        @Field("clientId") clientId: String,
        @Field("access_token") access_token: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/register/email-code")
    suspend fun ly_ds_login2(
        @Field("email") email: String,
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("isDemo") isDemo: Int,
        @Field("verifyToken") verifyToken: String,
        @Field("verifyCode") verifyCode: String,
        @Field("lang") lang: String,
    ): BaseEncryption

    /**
     * Same fields as the /account/sync/play/guest call, ly_ds_login3(String, Long); the two differ
     * only in path. leftTime goes out as its decimal text.
     */
    @FormUrlEncoded
    @POST("/account/sync/play")
    suspend fun ly_ds_login2(
        @Field("access_token") access_token: String,
        @Field("leftTime") leftTime: Long,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/canceled/info")
    suspend fun ly_ds_login2(
        @Field("clientId") clientId: String,
        @Field("principal") principal: String,
        @Field("type") type: String,
    ): BaseEncryption




    /**
     * The token is nullable; when it is null, Retrofit leaves the access_token field out of the
     * body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("/account/remain/play")
    suspend fun ly_ds_login2(@Field("access_token") accessToken: String?): BaseEncryption




    @FormUrlEncoded
    @POST("/register/email")
    suspend fun ly_ds_login2(
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("lang") lang: String,
    ): BaseEncryption


    /**
     * PATCH with a form body; every field is nullable, and any null argument is simply not sent.
     */
    @FormUrlEncoded
    @PATCH("/nppa/authentication/check")
    suspend fun ly_ds_login13(
        @Field("clientId") clientId: String?,
        @Field("accessToken") accessToken: String?,
        @Field("idCard") idCard: String?,
        @Field("realName") realName: String?,
    ): BaseEncryption


    /**
     * guest is an Int and is written as its decimal text; the values it takes are chosen by
     * callers.
     */
    @FormUrlEncoded
    @PATCH("/nppa/idle")
    suspend fun ly_ds_login2(
        @Field("clientId") clientId: String?,
        @Field("accessToken") accessToken: String?,
        @Field("guest") guest: Int,
    ): BaseEncryption

    /**
     * First of four methods that post to /v2/oauth/token. They differ in which fields they send
     * and in parameter order, and only this one sends autoRegister, whose Boolean is written as
     * true or false.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun ly_ds_login2(
        @Field("principal") principal: String,
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("type") type: String,
        @Field("autoRegister") autoRegister: Boolean,
        @Field("identity") identity: String,
    ): BaseEncryption

    /**
     * ly_ds_login7 and ly_ds_login8 below send the same five fields but take principal, type and
     * identity in different positions. Both take five Strings, so the compiler cannot catch
     * arguments passed in the other method's order.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun ly_ds_login7(
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("principal") principal: String,
        @Field("type") type: String,
        @Field("identity") identity: String,
    ): BaseEncryption

    /**
     * Leaves out principal entirely, so this token request carries only the client, pack, type and
     * identity fields.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun ly_ds_login3(
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("type") type: String,
        @Field("identity") identity: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun ly_ds_login8(
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("principal") principal: String,
        @Field("identity") identity: String,
        @Field("type") type: String,
    ): BaseEncryption




    /**
     * Guest counterpart of the /account/remain/play call, with the same handling of a null token.
     */
    @FormUrlEncoded
    @POST("/account/remain/play/guest")
    suspend fun ly_ds_login4(@Field("access_token") accessToken: String?): BaseEncryption

    /**
     * mobile_check is a Boolean and reaches the server as the text true or false.
     */
    @FormUrlEncoded
    @POST("/V201601/Sms/login")
    suspend fun ly_ds_login2(
        @Field("mobile") mobile: String,
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("mobile_check") mobile_check: Boolean,
    ): BaseEncryption

    /**
     * Sends the phone and its code; access_token may be null and is then omitted from the body.
     */
    @FormUrlEncoded
    @POST("/account/phone")
    suspend fun ly_ds_login3(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("access_token") access_token: String?,
    ): BaseEncryption

    /**
     * is_demo is a String here, while /account/code/sms takes it as an Int; both arrive as text in
     * the form body.
     */
    @FormUrlEncoded
    @POST("/V201601/Sms/resetpwd")
    suspend fun ly_ds_login11(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("mobile") mobile: String,
        @Field("is_demo") is_demo: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/V201601/User/resetpwd")
    suspend fun ly_ds_login6(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
    ): BaseEncryption

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * whereas the slash-prefixed paths resolve from the host root.
     */
    @FormUrlEncoded
    @POST("V201601/Sms/resetpwdCodeCheck")
    suspend fun ly_ds_login8(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/sendMailCode")
    suspend fun ly_ds_login2(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("is_demo") is_demo: String,
        @Field("lang") lang: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyMailCode")
    suspend fun ly_ds_login10(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("code") code: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyRegisterMailCode")
    suspend fun ly_ds_login4(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("code") code: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/resetpwdByEmail")
    suspend fun ly_ds_login5(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("password") password: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/getQuestionByUsername")
    suspend fun ly_ds_login2(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("username") username: String,
        @Field("lang") lang: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/resetpwdByquestion")
    suspend fun ly_ds_login3(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("username") username: String,
        @Field("answer") answer: String,
        @Field("password") password: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyQuestionAnswer")
    suspend fun ly_ds_login5(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("username") username: String,
        @Field("answer") answer: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyUsername")
    suspend fun ly_ds_login4(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("username") username: String,
    ): BaseEncryption

    /**
     * purpose is nullable and is dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("/account/code/img")
    suspend fun ly_ds_login6(@Field("purpose") purpose: String?): BaseEncryption




    @FormUrlEncoded
    @POST("/dict/client")
    suspend fun ly_ds_login2(@Field("version") version: Int): BaseEncryption

    /**
     * clientId may be null and is then omitted, while access_token is always sent.
     */
    @FormUrlEncoded
    @POST("/nppa/authentication/query")
    suspend fun ly_ds_login4(
        @Field("access_token") access_token: String,
        @Field("clientId") clientId: String?,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/sync/play/guest")
    suspend fun ly_ds_login3(
        @Field("access_token") access_token: String,
        @Field("leftTime") leftTime: Long,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/account/guest/email-code")
    suspend fun ly_ds_login3(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("is_demo") is_demo: String,
        @Field("lang") lang: String,
        @Field("verifyToken") verifyToken: String,
        @Field("verifyCode") verifyCode: String,
    ): BaseEncryption

    /**
     * PATCH form request; access_token and password are nullable and left out when null, and the
     * other five fields are always sent.
     */
    @FormUrlEncoded
    @PATCH("/account/guest/email")
    suspend fun ly_ds_login2(
        @Field("email") email: String,
        @Field("pack_key") pack_key: String,
        @Field("access_token") access_token: String?,
        @Field("code") code: String,
        @Field("password") password: String?,
        @Field("verifyToken") verifyToken: String,
        @Field("verifyCode") verifyCode: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/account/guest/email-code/check")
    suspend fun ly_ds_login6(
        @Field("client_id") client_id: String,
        @Field("pack_key") pack_key: String,
        @Field("email") email: String,
        @Field("code") code: String,
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/recover")
    suspend fun ly_ds_login3(
        @Field("uid") uid: String,
        @Field("clientId") clientId: String,
    ): BaseEncryption

    /**
     * GET 请求
     */
    @GET("/api/oauth/sms_code_send")
    suspend fun ly_ds_login7(
        @Query("phone") phone: String,
        @Query("client_id") client_id: String,
        @Query("pack_key") pack_key: String,
        @Query("is_demo") is_demo: String,
    ): BaseEncryption

    /**
     * A GET request, so the phone, token, code and sign all travel in the URL query string rather
     * than in a body.
     */
    @GET("/api/user/bindPhone")
    suspend fun ly_ds_login4(
        @Query("phone") phone: String,
        @Query("access_token") access_token: String,
        @Query("code") code: String,
        @Query("client_id") client_id: String,
        @Query("sign") sign: String,
    ): BaseEncryption


    /**
     * All four query values are Strings, including version, unlike the Int version sent to
     * /dict/client.
     */
    @GET("/api/user/newquickReg")
    suspend fun ly_ds_login9(
        @Query("client_id") client_id: String,
        @Query("pack_key") pack_key: String,
        @Query("pid") pid: String,
        @Query("version") version: String,
    ): BaseEncryption



    @GET("/Oauth/User/detail")
    suspend fun ly_ds_login3(@Query("access_token") access_token: String): BaseEncryption


    @GET("/keys/v3")
    suspend fun ly_ds_login5(@Query("clientId") clientId: String): BaseEncryption

    //GET 请求
    @GET("/server/ts")
    suspend fun ly_ds_login2(): ApiResponseAuxiliary<TimeEntity>

    /**
     * Every query value here is non-null, so all four parameters always appear in the URL.
     */
    @GET("/v2/config")
    suspend fun ly_ds_login12(
        @Query("version") version: String,
        @Query("client_id") client_id: String,
        @Query("pack_key") pack_key: String,
        @Query("os") os: String,
    ): BaseEncryption
}
