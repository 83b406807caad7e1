/*
 * Client-side entry for downloads: constructing it starts and binds DownloadService. Once the
 * connection callback stores the binder, the other methods forward start, pause, resume and
 * progress queries to it. Results reach the DownloadResult as "0" or "1". Static helpers map a URL
 * to its file under the app's files directory and turn successive byte totals into a speed string.
 */
package com.brateno.laigu.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class DownloadTool {
    private DownloadService.DownloadBinder downloadBinder;
    private DownloadResult downloadResult;
    private Context context;
    private static int MB = 1 * 1024 * 1024;
    private static int KB = 1 * 1024;
    private static String STR_MB = "MB/S";
    private static String STR_KB = "KB/S";
    private static int BYTE_UNIT = 1;
    private static long lasttime = 0;
    private static long notifySize = 0;
    /**
     * Binding is asynchronous, so downloadBinder stays null until onServiceConnected runs.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder)service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public interface DownloadResult {
        void onDownload(String result);
    }

    public DownloadTool(Context context, DownloadResult downloadResult) {
        this.context = context;
        this.downloadResult = downloadResult;
        startService();
    }
    /**
     * Starting as well as binding keeps the service alive after unbindService; binding alone would
     * end it when the last client unbinds.
     */
    public void startService() {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent,connection,context.BIND_AUTO_CREATE);
    }
    public void startDownLoad(DownloadData[] array) {
        if( null != downloadBinder) {
            if (array == null || array.length == 0) {
                downloadBinder.OnDownload("1");
            }else {
                // The context's class becomes the notification's target, so the context is
                // expected to be an Activity.
                downloadBinder.startDownload(array, downloadResult, context.getClass());
            }
        }else {
            // service not bound yet: report the failure directly
            downloadResult.onDownload("1");
        }
    }
    public void resumeDownload() {
        if (null != downloadBinder) {
            downloadBinder.resumeDownload();
        }
    }
    /**
     * Sets the pause flag only; the task waits until resumeDownload.
     */
    public void cancelDownload() {
        if (null != downloadBinder) {
            downloadBinder.cancelDownload();
        }
    }

    public long getLastDownload() {
        long lastDownload = 0;
        if (null != downloadBinder) {
            lastDownload = downloadBinder.getLastDownload();
        }
        return lastDownload;
    }

    public void unbindService() {
        context.unbindService(connection);
    }

    public boolean IsDownloadService() {
        if(downloadBinder != null) return true;
        else return false;
    }

    /**
     * State is static, so all callers share one timing baseline, and the first call only records
     * it and returns "". Later calls divide the bytes since the previous call by the elapsed
     * milliseconds. Example: 3,145,728 bytes in 1,000 ms gives 3145728/1024000 = 3, "3MB/S".
     * 512,000 bytes in 1,000 ms gives 512, "512KB/S".
     */
    public static String getSpeed(long downloadbyte) {

        Log.e("DownloadTool","notifySize:"+notifySize);
        if (0 == lasttime) {
            lasttime = System.currentTimeMillis();
            notifySize = downloadbyte;
            return "";
        }

        long tmpSize = 0;
        int useSpeed = 0;
        long lastTimeTmp = 0;
        StringBuilder speed = new StringBuilder();
        long tmpTime = System.currentTimeMillis();

        tmpSize = downloadbyte - notifySize;
        lastTimeTmp = tmpTime - lasttime;
        lasttime = tmpTime;
        notifySize = downloadbyte;
        if (lastTimeTmp > 0) {
            if(tmpSize > MB) {
                useSpeed = (int)(tmpSize/(lastTimeTmp * KB));
                speed.append(useSpeed).append(STR_MB);

            }else if( tmpSize > KB) {

                useSpeed = (int)(tmpSize/(lastTimeTmp * BYTE_UNIT));
                speed.append(useSpeed).append(STR_KB);
            } else {
                speed.append("0 KB/S");
            }
        }else {
            speed.append("0 KB/S");
        }
        return speed.toString();

    }

    /**
     * Names the temp file after the URL's last segment, keeping its leading slash, so
     * .../a/pack.zip maps to files/temps/pack.zip. URLs sharing a last segment share a file. A
     * null URL or one without a slash throws inside the try and yields null.
     */
    public static File getDownFilePath(Context context, String downloadUrl) {
        File tmpFile = null;
        try {
            String name = downloadUrl.substring(downloadUrl.lastIndexOf("/"));  //文件名
            String tmpDir = context.getFilesDir().getAbsolutePath() + "/temps";
            File file = new File(tmpDir);
            if(!file.exists()) file.mkdir();
            tmpFile = new File(tmpDir + name);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tmpFile;
    }

    /**
     * A missing file or null path is skipped without error.
     */
    public static void deleteFile(Context context, String downloadUrl) {
        try {
            File file = DownloadTool.getDownFilePath(context, downloadUrl);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
