/*
 * Declares two callbacks an implementing class must provide: permission-request results and
 * configuration changes.
 */
package com.talletra.sdk.common.extension;

import android.content.res.Configuration;

public interface OtherLifeCycleMiddleware {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    
    void onConfigurationChanged(Configuration newConfig);
    
}
