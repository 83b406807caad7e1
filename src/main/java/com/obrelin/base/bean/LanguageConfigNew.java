/*
 * Holds a version number and an I18nBean that carries one string-to-string map for each of the
 * fields en, jp, xa, zh and zh_tw. Every getter and setter only stores or returns a reference,
 * with no copying, merging or validation.
 */
package com.obrelin.base.bean;

import java.util.Map;

public class LanguageConfigNew {
    private int version;
    /**
     * Null until setI18n is called, so callers must check it before reaching any map.
     */
    private I18nBean i18n;

    public void setI18n(I18nBean i18n) {
        this.i18n = i18n;
    }

    public I18nBean getI18n() {
        return i18n;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * Each map is null until its own setter runs, so a lookup on a field that was never filled
     * must check for null first.
     */
    public static class I18nBean {
        private Map<String, String> en;
        private Map<String, String> jp;
        private Map<String, String> xa;
        private Map<String, String> zh;
        private Map<String, String> zh_tw;

        public Map<String, String> getEn() {
            return en;
        }

        public Map<String, String> getJp() {
            return jp;
        }

        public Map<String, String> getXa() {
            return xa;
        }

        public Map<String, String> getZh() {
            return zh;
        }

        public Map<String, String> getZh_tw() {
            return zh_tw;
        }

        public void setEn(Map<String, String> en) {
            this.en = en;
        }

        public void setJp(Map<String, String> jp) {
            this.jp = jp;
        }

        public void setXa(Map<String, String> xa) {
            this.xa = xa;
        }

        public void setZh(Map<String, String> zh) {
            this.zh = zh;
        }

        public void setZh_tw(Map<String, String> zh_tw) {
            this.zh_tw = zh_tw;
        }
    }

}
