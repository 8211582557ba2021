// The start, not a test: runs the app in Robolectric (its host) at LauncherActivity, against the
// stand-in for the app's server and map servers (server.VegeServer), and prints the screen shown.
// Run by stubs/start.sh; its name keeps it out of surefire's default test includes.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.HttpClientUtil;

import com.example.cugxy.vegetationresearch2.activity.login.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.VegeServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With vege.port unset, 0 picks any free port.
        VegeServer server = VegeServer.start(Integer.getInteger("vege.port", 0));
        try {
            HttpClientUtil.baseUrl = server.url();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.out.println("Server stand-in at " + server.url() + " (also the HTTP proxy for map servers)");
            Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            run();
            // Like the system, start the activities the app asks for (a later run goes on to login or the map).
            for (int hop = 0; hop < 5; hop++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                // An intent with no component, such as a link to view, ends the chain.
                if (next == null || next.getComponent() == null) break;
                // asSubclass throws if the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                run();
            }
            print(activity);
        } finally {
            server.stop();
        }
    }

    /** Lets about two seconds pass on the main looper, so server answers and posted work are handled. */
    private static void run() throws InterruptedException {
        // Each pass advances the looper clock by 50 ms and sleeps 50 ms of real time, so answers
        // from network threads can arrive. 40 passes make about two seconds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("\n=== Screen: " + activity.getClass().getName() + "\n");
        if (activity.getTitle() != null) out.append("title: ").append(activity.getTitle()).append('\n');
        walk(activity.getWindow().getDecorView(), out);
        // The latest dialog may belong to an earlier screen. Only one still showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("--- dialog\n");
            walk(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("--- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.println(out);
    }

    private static void walk(View view, StringBuilder out) {
        // Hidden views are skipped together with all their children.
        if (!view.isShown()) return;
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // Page numbers are printed from 1, so the first of four pages shows as "page 1 of 4".
            out.append(String.format("  ViewPager %s: page %d of %d%n", name(view), pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(String.format("  %s %s: %s%n", view.getClass().getSimpleName(), name(view), ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String name(View view) {
        try {
            // Ids not defined in resources make getResourceEntryName throw. Those views are
            // printed without a name.
            return view.getId() == View.NO_ID ? "" : "@" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
