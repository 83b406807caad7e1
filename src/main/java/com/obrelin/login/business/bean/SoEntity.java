/*
 * Private string res and int len behind plain accessors; until they are set, res is null and len
 * is 0.
 */
package com.obrelin.login.business.bean;

public class SoEntity {

    public int getLen() {
        return len;
    }

    public String getRes() {
        return res;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * res : aaaa
     * len : 3600
     */

    private String res;
    private int len;

}
