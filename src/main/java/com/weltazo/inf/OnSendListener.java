package com.weltazo.inf;

/**
 * Told how many stored events one upload delivered.
 */
public interface OnSendListener {
    void onSuccess(int count);
}
