/*
 * Public-field holder pairing captcha image data with its verification token.
 */
package com.obrelin.login.business.bean;

public class ImageCode {

    /**
     * 图形验证码基于Base64编码的图片数据。
     */
    public String image;
    /**
     * 验证码验证标识，第二次请求时传给服务器用于验证验证码是否合法。
     */
    public String verifyToken;
}
