/*
 * Request codes that ProxyFragment passes when looking up the method for each lifecycle callback.
 */
package com.obrelin.base.proxy.life

const val ON_CREATE_CODE = 10211

const val ON_START_CODE = 10212

const val ON_RESUME_CODE = 10213

const val ON_PAUSE_CODE = 10214

const val ON_STOP_CODE = 10215

const val ON_DESTROY_CODE = 10216
