/*
 * Downloads a list of files in order on a background thread, resuming partial files with an HTTP
 * Range request. Each file is checked by length and optional MD5 before the next one starts. A
 * flag set from another thread pauses the run: the write loop stops and the main loop waits until
 * the flag is cleared. The listener gets running byte totals from the worker thread. On the main
 * thread it then gets success when every file verified, or failure once any file runs out of
 * tries.
 */
package com.brateno.laigu.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_CANCELED = 2;
    private DownloadListener listener;
    /**
     * Volatile so the worker thread sees pause and resume written from the binder's calling
     * thread.
     */
    private volatile boolean isCanceled;
    private Context context;
    /**
     * Total size of files already verified in this run; added to the current file's length to
     * report progress across the whole list.
     */
    private long alreadyDownload; //下载进度
    private int tryCount = 0;
    private static int TRY_MAX = 5;
    private DownloadData []mArray;

    public DownloadTask(DownloadListener l, Context ctx, DownloadData[] array) {
        listener = l;
        context = ctx;
        mArray = array;
        isCanceled = false;
        alreadyDownload  = 0;
    }

    @Override
    protected Integer doInBackground(String[] objects){
        // Files run strictly in array order; one file exhausting its tries ends the run, and later
        // files are never started.
        for(int i = 0; i < mArray.length; i++) {
            tryCount = 0;
            DownloadData item = mArray[i];
            String downloadUrl = item.url;
            while (true) {
                Log.e("Download", "tryCount: " + tryCount);
                // tryCount runs 0 through 5, so a file gets six attempts. The next pass sees 6 > 5
                // and fails the whole run.
                if(tryCount>TRY_MAX) {
                    return TYPE_FAILED;
                }

                // Waits in one-second steps until resumeDownload clears the flag, so
                // cancelDownload pauses the run rather than ending it.
                while (isCanceled) {
                    try {
                        Thread.sleep(1000);
                        Log.e("Download", "Canceled");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 0 means the file is complete on disk, TYPE_CANCELED a paused write, anything
                // else a failed attempt.
                int ret = downLoadFile(downloadUrl);
                if (ret == 0) { //下载成功
                    String path = DownloadTool.getDownFilePath(context,downloadUrl).getPath();
                    File downFileNew = new File(path);
                    // Both checks must pass, but a null or blank md5 skips hashing. A file already
                    // full length on disk also reaches here, because downLoadFile reports success
                    // without fetching.
                    if (downFileNew.length() == item.size && md5Matches(downFileNew, item.md5)) { //正确
                        alreadyDownload += item.size;
                        break;
                    } else {
                        // Deleting a bad file makes the next attempt start from byte 0 instead of
                        // resuming onto wrong data.
                        DownloadTool.deleteFile(context, downloadUrl);
                        Log.e("DownloadTask", "download file size error! retry download.");
                    }
                } else if (ret == TYPE_CANCELED) {
                    // A paused write neither sleeps nor counts a try. The loop top then waits on
                    // the flag, and the retry resumes from the partial file's length.
                    continue;
                } else {
                    // A failed attempt discards the bytes already received, so the retry starts
                    // over.
                    DownloadTool.deleteFile(context, downloadUrl);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tryCount++;
            }
        }
        return 0;
    }

    /**
     * Hex-encodes the file's MD5 in lowercase and compares it with the trimmed expected value,
     * ignoring case. Any read error counts as a mismatch, which leads the caller to delete the
     * file and retry.
     */
    private static boolean md5Matches(File file, String expected) {
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns a negative byte into 0–255 first, so for example -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 5 MB buffer allocated once per task and reused for every file and attempt; only the worker
     * thread uses it.
     */
    private final int FILE_BUFF_SIZE = 1024*1024*5;
    private final byte[] BYTE_BUFF = new byte[FILE_BUFF_SIZE];

    /**
     * Example: for a 10,000-byte file with 4,000 bytes on disk, this sends bytes=4000- and writes
     * from offset 4000. With all 10,000 already on disk, nothing is fetched.
     */
    private int downLoadFile(String downloadUrl) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        File file = null;
        long downloadedLength = 0;
        try {
            file = DownloadTool.getDownFilePath(context, downloadUrl);
            if (file.exists()) {
                downloadedLength = file.length();
            }

            // An unstated length comes back as -1, which never equals a file length, so the
            // download proceeds.
            long contentLength = getContentLength(downloadUrl);
            if (contentLength == 0) {
                return TYPE_FAILED;
            } else if (contentLength == downloadedLength) {
                return TYPE_SUCCESS;
            }

            OkHttpClient client = new OkHttpClient();
            Request request = null;
            request = new Request.Builder()
                //断点下载，指定从哪个字节开始下载
                .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                .url(downloadUrl).build();

            Response response = client.newCall(request).execute();
            if (response != null) {
                is = response.body().byteStream();
                savedFile = new RandomAccessFile(file, "rw");
                // Resumes writing where the earlier attempt stopped instead of overwriting from
                // the start.
                savedFile.seek(downloadedLength);//跳过已经下载的字节
                int len = 0;
                while ( (len = is.read(BYTE_BUFF)) != -1) {
                    // A pause leaves the partial file in place; the finally block closes both
                    // streams.
                    if(isCanceled) return TYPE_CANCELED;
                    savedFile.write(BYTE_BUFF, 0, len);
                    // Reports the run-wide total: with 30,000 bytes of earlier files verified and
                    // 4,000 written here, the listener gets 34,000.
                    listener.onProgress(0,alreadyDownload + savedFile.length()) ;
                }
                response.body().close();
                return TYPE_SUCCESS;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when execute returned no response.
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Integer status) {

        // Canceled status produces no callback, so the service keeps its foreground state.
        switch (status) {
            case TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
            case TYPE_CANCELED:
                break;
            default:
        }
    }

    /**
     * Sends a full GET only to read the body length, then closes the body unread. A non-success
     * response returns 0, which downLoadFile treats as failure.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        long contentsLen = -1;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
            .url(downloadUrl)
            .build();
        Response response = okHttpClient.newCall(request).execute();
        if(response != null && response.isSuccessful()) {
            contentsLen = response.body().contentLength();
            response.body().close();
        } else {
            if (response != null) {
                response.close();
            }
            return 0;
        }
        return contentsLen;
    }
    public void cancelDownload() {
        isCanceled = true;
    }
    public void resumeDownload() {
        isCanceled = false;
    }
}
