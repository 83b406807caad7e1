/*
 * Immutable value holder. The constructor sets all seven strings once, and the getters only read
 * them back. No getter computes or checks anything, so the values stay exactly as the constructor
 * received them.
 */
package com.weltazo.model;

/**
 * Location of the device as answered by ip2region, with the device's own language settings.
 */
public class LocationData {
    private final String countryCode;
    private final String country;
    private final String province;
    private final String city;
    private final String language;
    private final String languageCountryCode;
    private final String ip;

    /**
     * All seven parameters are Strings, so passing two of them in the wrong order still compiles
     * but swaps the stored fields. Keep the order: countryCode, country, province, city, language,
     * languageCountryCode, ip.
     */
    public LocationData(String countryCode, String country, String province, String city, String language, String languageCountryCode, String ip) {
        this.countryCode = countryCode;
        this.country = country;
        this.province = province;
        this.city = city;
        this.language = language;
        this.languageCountryCode = languageCountryCode;
        this.ip = ip;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCountryCode() {
        return languageCountryCode;
    }
}
