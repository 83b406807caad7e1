/*
 * Holds two public string fields, res and len, both starting as empty strings rather than null.
 */
package com.obrelin.base.bean;

public class BaseEncryption {

    public String res = "";
    public String len = "";
}
