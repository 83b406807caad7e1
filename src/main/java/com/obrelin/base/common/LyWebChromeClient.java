/*
 * Routes WebView file-picker requests to a WebCall: onShowFileChooser hands its Uri-array callback
 * to fileChose5, and each openFileChooser form funnels into the two-argument one and on to
 * fileChose. The WebCall can be swapped or cleared at any time.
 */
package com.obrelin.base.common;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LyWebChromeClient extends WebChromeClient {

    private WebCall webCall;

    public LyWebChromeClient(WebCall webCall) {
        this.webCall = webCall;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (null != webCall) {
            webCall.fileChose5(filePathCallback);
        }
        // Returning false when no WebCall is set tells WebView the chooser was not handled; true
        // leaves the callback for the WebCall to answer.
        return null != webCall;
    }


    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (null != webCall) {
            webCall.fileChose(valueCallback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    /**
     * 提供给使用者动态改变WebCall的引用
     *
     * @param webCall
     */
    public void setWebCall(WebCall webCall) {
        this.webCall = webCall;
    }
}
