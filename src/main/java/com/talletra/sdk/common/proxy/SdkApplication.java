package com.talletra.sdk.common.proxy;

/**
 * The program's application: a ProxyApplication that hosts no further applications, so that its
 * lifecycle is dispatched through ApplicationDispatcher from the start.
 */
public class SdkApplication extends ProxyApplication {
    @Override
    public void addApplications(AppConfig appConfig) {
    }
}
