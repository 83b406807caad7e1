/*
 * Callbacks a DownloadTask reports to: running byte totals, then at most one outcome.
 */
package com.brateno.laigu.download;

public interface DownloadListener {
    void onProgress(int progress, long lastTotal);
    void onSuccess();
    void onFailed();
}
