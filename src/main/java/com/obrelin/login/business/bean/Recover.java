/*
 * Single boxed Boolean flag, which stays null until it is assigned.
 */
package com.obrelin.login.business.bean;

public class Recover {

    public Boolean recover;
}
