/*
 * Runs a service that owns at most one DownloadTask at a time and mirrors its state in a single
 * notification. A client binds, receives a DownloadBinder, and calls startDownload with the file
 * list, a result callback and the activity class the notification should open. The task reports
 * through the listener field: progress updates the byte total the binder exposes. Success or
 * failure replaces the notification title, leaves foreground and passes "0" or "1" to the
 * callback.
 */
package com.brateno.laigu.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brateno.laigu.R;

public class DownloadService extends Service {
    private DownloadTask downloadTask;
    private int lastProcess = 0;
    /**
     * Latest cumulative byte count from the task; the binder reads it, and it is reset to 0 after
     * each run ends.
     */
    private long lastDownload = 0;
    private static final String MSG_DOWN_TITLE_SUCC = "资源下载完成";
    private static final String MSG_DOWN_TITLE_FAILED = "资源下载失败";
    private static final String MSG_DOWN_TITLE = "资源下载中...";

    /**
     * Notification id shared by startForeground and every notify call, so each post replaces the
     * same notification.
     */
    private static final int NO_32 = 50;
    private static final int Successful = 0;
    private static final int UnknownError = 1;
    private static final int NetworkError = 2;
    private static final int MD5Error = 4;
    private static int MB = 1 * 1024 * 1024;
    private static String STR_MB = "MB";

    private NotificationManager manager;
    private Notification mNotification;
    private NotificationManager getNotificationManager() {

        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    private NotificationCompat.Builder builder;
    /**
     * The first call creates the manager, channel and builder and only returns the notification,
     * leaving posting to startForeground. Later calls reuse the builder, change the title and post
     * under NO_32 themselves.
     */
    private Notification getNotification(String title, int progress) {
        if(mNotification != null) {
            // The listeners pass -1 for final states, so the bar keeps its last value and only the
            // title changes.
            if( progress > 0 && progress > lastProcess) {
                builder.setProgress(100, progress, false);
            }
            builder.setContentTitle(title);
            mNotification = builder.build();
            manager.notify(NO_32, mNotification);
            return mNotification;
        } else {
            // mCls must already be set; startDownload stores it before this first call, and
            // tapping the notification opens that activity.
            Intent intent = new Intent(this,  mBinder.mCls);
            // FLAG_IMMUTABLE satisfies the platform rule, from Android 12, that every
            // PendingIntent declares its mutability.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = "";
            // Channels exist only from API 26; below that NotificationCompat ignores the empty id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = createNotificationChannel("com.brateno.wuhua.bilibili", "DownloadService");
            }

            builder = new NotificationCompat.Builder(this, id);
            builder.setSmallIcon(R.mipmap.icon_oversea);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setOngoing(true);

            builder.setAutoCancel(true);
            mNotification = builder.build();
            return mNotification;
        }
    }

    /**
     * Registers a channel at importance NONE and returns its id for the builder; the platform
     * accepts a repeat registration under the same id.
     */
    @TargetApi(26)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel channel = new NotificationChannel(channelId,channelName,
                NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }

    private DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(int progress, long lastTotal) {
            // Only the byte total is kept; the task always passes 0 as progress, so the bar is not
            // moved from here.
            lastDownload = lastTotal;
        }

        @Override
        public void onSuccess() {
            // Clearing the task first lets the next startDownload create a new one, since
            // startDownload ignores calls while one exists.
            downloadTask = null;
            Log.e("tag", "onSuccess calling....");
            getNotificationManager().notify(NO_32, getNotification("资源下载完成",-1));
            // Passing true also asks the platform to remove the notification tied to the
            // foreground state.
            stopForeground(true);
            // "0" tells the client that every file in the list verified; the failure path sends
            // "1".
            mBinder.OnDownload("0");
            mBinder.clearDownload();
        }

        @Override
        public void onFailed() {
            downloadTask = null;
            Log.e("tag", "onFailed calling....");
            getNotificationManager().notify(NO_32, getNotification("资源下载失败",-1));
            stopForeground(true);
            mBinder.OnDownload("1");
            mBinder.clearDownload();
        }
    };

    /**
     * Built with the service as context, which the task later uses to locate its files.
     */
    private DownloadBinder mBinder = new DownloadBinder(this);
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Handle returned from onBind; it works on the service's own fields, so the running task and
     * byte total live in the service.
     */
    class  DownloadBinder extends Binder {
        private DownloadTool.DownloadResult downloadResult;
        private Context context;
        public Class mCls;
        /**
         * Forwards the result code to the callback saved by the latest startDownload.
         */
        public  void OnDownload(String result){
            downloadResult.onDownload(result);
        }
        public  DownloadBinder(Context _context){
            context = _context;
        }
        /**
         * Callback and class are replaced on every call, even when a task is already running and
         * the new list is dropped. The running task's result therefore goes to the latest
         * callback.
         */
        public void startDownload(DownloadData[] array, DownloadTool.DownloadResult downloadResult, Class cls) {
            this.downloadResult = downloadResult;
            this.mCls = cls;
            if(downloadTask == null){
                downloadTask = new DownloadTask(listener,context,array);
                downloadTask.execute("");
                // Progress 0 makes getNotification build the notification, and startForeground
                // posts it under NO_32.
                startForeground(NO_32, getNotification(MSG_DOWN_TITLE,0));
            }
        }

        public void resumeDownload() {
            if (downloadTask != null) {
                downloadTask.resumeDownload();
            }
        }

        public void cancelDownload() {
            if (downloadTask != null) {
                downloadTask.cancelDownload();
            }
        }

        public long getLastDownload() {
            return lastDownload;
        }
        public void clearDownload() {
            lastDownload = 0;
        }

    }
}
