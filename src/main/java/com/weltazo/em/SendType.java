package com.weltazo.em;

/**
 * Send state of a stored event row (kept as its name in the sendtype column).
 */
public enum SendType {
    WAIT, SENDING, FAIL, SUCCESSS
}
