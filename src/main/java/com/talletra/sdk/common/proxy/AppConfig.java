/*
 * Registers one Application with ApplicationDispatcher each time add is called.
 */
package com.talletra.sdk.common.proxy;

import android.app.Application;

import lifecycle.ApplicationDispatcher;

public class AppConfig {
    public void add(Application application) {
        ApplicationDispatcher.addApplication(application);
    }
}
