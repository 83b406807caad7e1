/*
 * Public-field pair: a username string and an int is_visitor flag.
 */
package com.obrelin.login.business.bean;

public class CheckGuest {

    public String username;
    public int is_visitor;

}
