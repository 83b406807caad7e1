/*
 * Wraps one boxed Long ts with accessors; toString prints TimeEntity{ts=null} when it is unset.
 */
package com.obrelin.login.business.bean;

public class TimeEntity {

    @Override
    public String toString() {
        return "TimeEntity{" +
                "ts=" + ts +
                '}';
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    private Long ts;

}
