/*
 * Handles the result of one upload batch. Rows are marked SUCCESSS only when the reply is JSON
 * with code 0, and FAIL otherwise; either way a token refresh is tried and the pool's isSending
 * flag is cleared, so readyData can start another send.
 */
package com.weltazo.tool;

import com.weltazo.em.SendType;
import com.weltazo.inf.NetListener;
import com.weltazo.inf.OnSendListener;

import org.json.JSONObject;

class SendResultListener implements NetListener {
    final SendTask task;

    SendResultListener(SendTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Object data, Exception ex) {
        if (ex != null) Logd.e(task.pool.Tag, "\u6570\u636e\u53d1\u9001\u5931\u8d25\uff1a" + ex);
        // Rows marked FAIL are collected again by a later pass.
        task.pool.updataSendStatus(task.list, SendType.FAIL);
        task.pool.refreshToken(task.appId);
        task.pool.isSending = false;
    }

    @Override
    public void onSuccess(Object data, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code", -1);
            if (code == 0) {
                Logd.e(task.pool.Tag, "\u6570\u636e\u53d1\u9001\u6210\u529f\uff1a" + response);
                task.pool.updataSendStatus(task.list, SendType.SUCCESSS);
                OnSendListener onSendListener = SendDataPool.onSendListener;
                if (onSendListener != null) {
                    // Reports how many rows the batch contained.
                    onSendListener.onSuccess(task.list.size());
                }
            } else {
                Logd.e(task.pool.Tag, "\u6570\u636e\u53d1\u9001\u5931\u8d25\uff1a" + response);
                task.pool.updataSendStatus(task.list, SendType.FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e(task.pool.Tag, "\u6570\u636e\u53d1\u9001\u5931\u8d25\u89e3\u6790\u5f02\u5e38\uff1a" + e.getMessage());
            task.pool.updataSendStatus(task.list, SendType.FAIL);
        }
        // Runs after every onSuccess path, including non-zero codes and unparsable replies, so
        // isSending is cleared whatever the reply held.
        task.pool.refreshToken(task.appId);
        task.pool.isSending = false;
    }
}
