package com.obrelin.base.net

/**
 * @Description 无网络异常
 */
class NoNetworkException : Exception("No network connection available.")
