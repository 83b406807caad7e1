/*
 * Runnable that SendDataPool posts to its handler. When run, it uploads the prepared JSON to the
 * center's server URL and leaves the outcome to SendResultListener, which reads this task's pool,
 * app id and row list.
 */
package com.weltazo.tool;

import java.util.ArrayList;

class SendTask implements Runnable {
    final SendDataPool pool;
    final String appId;
    final GamerCenter center;
    final String data;
    final ArrayList list;

    SendTask(SendDataPool pool, String appId, GamerCenter center, String data, ArrayList list) {
        this.pool = pool;
        this.appId = appId;
        this.center = center;
        this.data = data;
        this.list = list;
    }

    @Override
    public void run() {
        ApiRequests.syncData(appId, center.mServerUrl, data, new SendResultListener(this));
    }
}
