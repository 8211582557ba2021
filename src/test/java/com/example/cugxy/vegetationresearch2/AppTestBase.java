package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.util.HttpClientUtil;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.VegeServer;

/**
 * Points the app at the server stand-in (started once for all tests) and waits for its answers
 * on the main looper.
 */
public abstract class AppTestBase {
    protected static VegeServer server;
    protected MyApplication app;

    /** Singletons bound to an earlier test's application and its files, dropped for this one. */
    private static final String[] SINGLETONS = {"app.db.AppDatabaseProvider#instance",
            "app.ui.store.LayerStore#instance", "app.ui.store.WmsLayerStore#instance",
            "app.util.DownloadHelper#dbHelper", "app.vege.research.core.util.LocationHelper#instance"};

    @Before
    public void pointAtServer() throws Exception {
        // Each entry is "class#field". Clearing the static makes the next use build a fresh
        // instance; a renamed field throws here and fails every test.
        for (String name : SINGLETONS) {
            String[] classAndField = name.split("#");
            Field instance = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (server == null) {
            server = VegeServer.start(0);
        }
        HttpClientUtil.baseUrl = "http://127.0.0.1:" + server.port();
        // Requests to other hosts, such as the map layer URLs, reach the same local server through
        // this proxy. Only http: requests use these properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // ButterKnife drops clicks until a posted runnable re-enables them; a test that ends
        // before it runs would leave clicks off for the next test in this JVM.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Reset before every test.
        enabled.setBoolean(null, true);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier done) {
        // Gives up after 10 s. Between checks the main looper runs and the thread sleeps 20 ms, so
        // background work can finish.
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // ok holds the last check, so a condition that is met right at the deadline still passes.
        assertTrue("timed out", ok);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs what the click posted before the caller asserts.
        idle();
    }

    /** Waits for the next activity the given one starts and gives its class name. */
    protected static String waitForStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it cannot be read again.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    protected static String waitForToast() {
        // Any toast counts, including one shown earlier in the same test.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
