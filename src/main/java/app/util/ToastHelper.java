package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

/**
 * Static toasts. Every overload may be called from any thread: off the main thread the toast is
 * posted to the main looper.
 */
public final class ToastHelper {
    /**
     * Created lazily under the class lock and shared by all posts.
     */
    private static Handler mainHandler;

    private ToastHelper() {
    }

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    // Without a context: the application context is used.
    public static void show(String msg) {
        // Nothing is shown while MyApplication.getContext() is null.
        toast(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * resId must name a string resource; without an application context the toast is dropped.
     */
    public static void show(int resId) {
        Context context = MyApplication.getContext();
        if (context != null) {
            toast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    private static void toast(final Context context, final CharSequence msg, final int duration) {
        // A null context or message is ignored, not an error.
        if (context == null || msg == null) {
            return;
        }
        // On the main thread the toast is shown at once with the context as given.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
            return;
        }
        // Off the main thread the application context is used, since an activity may be gone
        // by the time the post runs.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The lock keeps two background callers from each creating a Handler.
        synchronized (ToastHelper.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }
}
