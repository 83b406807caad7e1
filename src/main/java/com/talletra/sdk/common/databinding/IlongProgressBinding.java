/*
 * Holds a LinearLayout that getRoot returns as the binding's root view; it stays null until
 * assigned.
 */
package com.talletra.sdk.common.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class IlongProgressBinding implements ViewBinding {
    public LinearLayout rootLayout;
    
    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
    
}
