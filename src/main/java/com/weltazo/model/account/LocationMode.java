/*
 * Holds one location event for an account: an administrative breakdown (state, province, city,
 * district), an lbs string, two language values and a timestamp. It is either built in one step
 * through the nine-argument constructor or filled field by field after the empty constructor;
 * nothing is validated. The event name is fixed.
 */
package com.weltazo.model.account;

public class LocationMode {
    /**
     * Final with a constant initializer, so every instance reports "location" and there is no
     * setter for it.
     */
    private final String event = "location";
    private String accountId;
    private String state;
    private String province;
    private String city;
    private String district;
    private String lbs;
    private String language;
    private String languageCountryCode;
    private long ts;

    /**
     * Prints every field, including the fixed event, with strings single-quoted and ts bare.
     */
    @Override
    public String toString() {
        return "LocationMode{" +
                "event='" + event + '\'' +
                ", accountId='" + accountId + '\'' +
                ", state='" + state + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", lbs='" + lbs + '\'' +
                ", language='" + language + '\'' +
                ", languageCountryCode='" + languageCountryCode + '\'' +
                ", ts=" + ts +
                '}';
    }

    /**
     * Leaves all strings null and ts 0 until the setters run; toString then prints null for each
     * unset string.
     */
    public LocationMode() {
    }

    /**
     * Eight of the nine parameters are Strings in a fixed order (accountId, state, province, city,
     * district, lbs, language, languageCountryCode), so the compiler cannot catch two swapped
     * arguments; ts comes last.
     */
    public LocationMode(String accountId, String state, String province, String city, String district, String lbs, String language, String languageCountryCode, long ts) {
        this.accountId = accountId;
        this.state = state;
        this.province = province;
        this.city = city;
        this.district = district;
        this.lbs = lbs;
        this.language = language;
        this.languageCountryCode = languageCountryCode;
        this.ts = ts;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getEvent() {
        return event;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCountryCode() {
        return languageCountryCode;
    }

    public String getLbs() {
        return lbs;
    }

    public String getProvince() {
        return province;
    }

    public String getState() {
        return state;
    }

    public long getTs() {
        return ts;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCountryCode(String languageCountryCode) {
        this.languageCountryCode = languageCountryCode;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
