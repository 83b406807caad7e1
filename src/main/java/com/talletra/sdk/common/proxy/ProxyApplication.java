/*
 * Relays each Application lifecycle callback to ApplicationDispatcher after the framework's own
 * handling has run. In attachBaseContext it attaches itself first, then lets the subclass register
 * further Application objects through addApplications with a new AppConfig, and only then
 * dispatches attachBaseContext, so anything registered there is already known to the dispatcher
 * when that first callback goes out.
 */
package com.talletra.sdk.common.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import lifecycle.ApplicationDispatcher;

public abstract class ProxyApplication extends Application {
    public abstract void addApplications(AppConfig appConfig);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationDispatcher.attach(this);
        addApplications(new AppConfig());
        ApplicationDispatcher.dispatchAttachBaseContext();
    }

    public void onCreate() {
        super.onCreate();
        ApplicationDispatcher.dispatchCreate();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ApplicationDispatcher.dispatchTrimMemory(level);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationDispatcher.dispatchConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        super.onLowMemory();
        ApplicationDispatcher.dispatchLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
        ApplicationDispatcher.dispatchTerminate();
    }
}
