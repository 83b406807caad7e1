/*
 * Installs a process-wide handler for uncaught exceptions. It turns a crash's message and stack
 * frames into one text block, hands that block to a listener, and then passes the same exception
 * on to the handler that was installed before. getInstance builds the single instance once and
 * calls init, which saves the previous default handler before replacing it so the chain back to it
 * is kept.
 */
package com.weltazo.tool;

import android.content.Context;

/**
 * describe：异常捕获
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String tag = getClass().getSimpleName(), logFileName = "erroLog.cr";  //定义文件的名字
    private Thread.UncaughtExceptionHandler defaultHandler;  //系统默认的UncatchException处理类
    private static CrashHandler instance;  //CrashHandler实例
    private Context appContext;  //程序的Context对象

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance(Context context, CrashLogListener crashLogListener) {
        Logd.e("sendData", "init calling....");
        // Only the first call builds and initializes the instance; later calls return it unchanged
        // and ignore their context and listener.
        if (instance == null) {
            instance = new CrashHandler();
            instance.init(context, crashLogListener);
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, CrashLogListener crashLogListener) {
        Logd.e("sendData", "initCrash calling....");
        this.appContext = context;
        // Must be read before the next line replaces it; otherwise the saved handler would be this
        // object, and the hand-off at the end of uncaughtException would call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  //获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); //设置该CrashHandler为程序的默认处理器
        // A null listener keeps the current one, so calling init again without a listener does not
        // clear it.
        if (crashLogListener != null)
            listener = crashLogListener;
    }

    private CrashLogListener listener = null;

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logd.e("sendData", "uncaughtException calling....");
        if (ex == null) Logd.d(tag, "\u5f02\u5e38\u6355\u83b7\u5230\u6570\u636e\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5904\u7406");
        else {
            if (defaultHandler != null) {
                ex.printStackTrace();
                StackTraceElement[] stackTrace = ex.getStackTrace();
                StringBuilder sb = new StringBuilder();
                // Produces text such as "Boom\n" followed by one StackTraceElement.toString line
                // per frame; a null message appears as "null".
                sb.append(ex.getMessage() + "\n");
                for (int i = 0; i < stackTrace.length; i++) {
                    sb.append(stackTrace[i] + "\n");
                }
                // The listener runs before the previous handler, which on Android normally ends
                // the process.
                if (listener != null) {
                    listener.onReport(sb.toString());
                }
                defaultHandler.uncaughtException(thread, ex); //交给系统默认的异常处理器来处理
            }
        }
    }
}
