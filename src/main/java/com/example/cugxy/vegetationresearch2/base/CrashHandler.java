/*
 * Singleton that init installs as the default uncaught-exception handler, keeping the previous
 * default. On a crash it starts a looper thread that shows a "Program error" toast and registers a
 * UMCrash callback, logs a timestamp and stack traces under crash_err, sleeps three seconds, then
 * hands the exception to the previous handler so normal termination still happens.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Thread.UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
     * 如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框
     * 实现该接口并注册为程序中的默认未捕获异常处理
     * 这样当未捕获异常发生时，就可以做些异常处理操作
     * 例如：收集异常信息，发送错误报告 等。
     *
     */

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /** Debug Log tag**/
    public static String CRASH_LOG_TAG = "crash_err";

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static CrashHandler instance = new CrashHandler();

    // private constructor for singleton pattern
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }
    // 初始化
    public void init(Context context) {
        // Kept for the toast; init must run before any crash or the toast gets a null context.
        this.context = context;
        // Saved before replacing it, so uncaughtException can still pass the crash on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当错误发生时，系统会自动调用下列方法，同时将线程、异常作为参数传递给该方法。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // If no default handler existed at init, the crash is only toasted and logged here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
    /**
     * Its return value is not used by uncaughtException.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast提示程序出错
        try {
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a Looper on the calling thread; Looper.loop() then keeps this
                    // thread alive so the toast can show.
                    Looper.prepare();
                    Toast.makeText(context, "Program error", Toast.LENGTH_LONG).show();
                    //友盟错误分析
                    UMCrash.registerUMCrashCallback(new UMCrashCallback() {
                        @Override
                        public String onCallback() {
                            return "umeng crash"; // 自定义收集错误日志的内容
                        }
                    });
                    //友盟错误分析
                    Looper.loop();
                }
            }.start();
            // 输出Log信息
            dumpException(ex);
            // Blocks the crashing thread for three seconds so the toast appears before the
            // previous handler runs.
            SystemClock.sleep(3000);// 等待3秒，显示toast
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    private void dumpException(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = formatter.format(new Date());
            sb.append("\r\n").append(timestamp).append("\n");
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Prints the trace of ex, then of each cause in turn, until getCause returns null.
            do {
                ex.printStackTrace(printWriter);
                ex = ex.getCause();
            } while (ex != null);
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            Log.e(CRASH_LOG_TAG, sb.toString());
        } catch (Exception e) {
            // If formatting fails, whatever was already appended is logged together with this
            // note.
            sb.append("an error occured while writing file...\r\n");
            Log.e(CRASH_LOG_TAG, sb.toString());
        }
    }
}
