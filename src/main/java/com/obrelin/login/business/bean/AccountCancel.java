/*
 * Mutable record of an account cancellation: public string identifiers and contact fields, two
 * long timestamps and an int status.
 */
package com.obrelin.login.business.bean;

public class AccountCancel {

    public String id;
    public String uid;
    public String realname;
    public String idcard;
    public String idcardMd5;
    public String email;
    public String mobile;
    public String cancelSource;
    public long cancelTime;
    public long cancelTimeUtc;
    public String appleSub;
    public int status;
}
