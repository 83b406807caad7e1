/*
 * Holds a ConstraintLayout that getRoot returns as the binding's root view; it stays null until
 * assigned.
 */
package com.talletra.sdk.common.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogPayFailBinding implements ViewBinding {
    public ConstraintLayout rootLayout;
    
    @Override
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
    
}
