/*
 * Keeps one shared asynchronous HTTP client and its persistent cookie store in static fields, and
 * routes the app's requests through that client. initClient must run first, because it is the only
 * place either field is set. getWithParams and postWithParams expand relative paths through
 * resolveUrl, while getFile, getBinary and getRaw send the URL unchanged.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.security.KeyStore;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HttpClientUtil {
    /**
     * Public and mutable; resolveUrl reads it on every call, so a new value applies to later
     * requests.
     */
    public static String baseUrl = "https://203.0.113.10";

    private static AsyncHttpClient client;

    public static Boolean hasCookies() {
        if (cookieStore.getCookies().size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    //检测cookie是否过期
    public static Boolean hasExpiredCookie() {
        List<Cookie> cookies = cookieStore.getCookies();
        // An empty store counts as expired, so true means either that there are no cookies or that
        // at least one has passed its expiry at the current time.
        if (cookies.size() <= 0) {
            return true;
        }
        Date now = new Date(System.currentTimeMillis());
        for (Cookie cookie : cookies) {
            if (cookie.isExpired(now)) {
                return true;
            }
        }
        return false;
    }

    private static PersistentCookieStore cookieStore;

    /**
     * A URL starting with "http" (https included) is kept as is; exactly "/alt" goes to a separate
     * fixed host and port; any other path is appended to baseUrl, e.g. "/user/info" becomes
     * baseUrl + "/user/info".
     */
    private static String resolveUrl(String relativeUrl) {
        if (relativeUrl.startsWith("http")) {
            return relativeUrl;
        } else {
            if (relativeUrl.equals("/alt")) {
                return "http://203.0.113.20:9001" + relativeUrl;
            } else {
                return baseUrl + relativeUrl;
            }
        }
    }

    public static void getWithParams(Context ctx, String urlString, RequestParams params,
                                     AsyncHttpResponseHandler res) {
        client.get(ctx, resolveUrl(urlString), params, res);
    }

    public static RequestHandle postWithParams(Context ctx, String urlString, RequestParams params,
                                         AsyncHttpResponseHandler res) {
        return client.post(ctx, resolveUrl(urlString), params, res);
    }

    public static void getFile(Context ctx, String urlString,
                               FileAsyncHttpResponseHandler res) {
        client.get(ctx, urlString, res);
    }

    public static void getBinary(Context ctx, String urlString,
                                 BinaryHttpResponseHandler res) {
        client.get(ctx, urlString, res);
    }

    public static void initClient(AsyncHttpClient c) {
        Log.i("AsyncHttpClientUtil", "setClientGeneral: ");
        // Only the first call configures anything; later calls return here and keep the first
        // client and its settings.
        if (client != null) {
            return;
        }
        client = c;
        String lang = Locale.getDefault().toString();
        // A default locale containing "zh", such as "zh_CN", is replaced by an explicit Chinese
        // preference list; others, such as "en_US", are sent as the raw locale string.
        if (lang.contains("zh")) {
            lang = "zh,zh-cn;q=0.5";
        }
        client.addHeader("Accept-Language", lang);
        cookieStore = new PersistentCookieStore(MyApplication.getContext());
        // Allows at most 3 redirects, circular ones included.
        client.getHttpClient().getParams().
                setParameter("http.protocol.max-redirects", 3);
        client.getHttpClient().getParams().
                setParameter("http.protocol.allow-circular-redirects", true);
        client.setConnectTimeout(5000);
        // A failed request is retried once, 4000 ms after the failure.
        client.setMaxRetriesAndTimeout(1, 4000);
        client.setCookieStore(cookieStore);
        client.setSSLSocketFactory(createSslSocketFactory());
        client.setMaxConnections(800);
        client.setTimeout(60000);
    }

    public static void cancelRequests(Object ctx, boolean mayInterruptIfRunning) {
        // Cancels pending requests tagged with ctx; mayInterruptIfRunning also stops ones already
        // running.
        client.cancelRequestsByTAG(ctx, mayInterruptIfRunning);
    }

    /**
     * Loads a PKCS12 keystore from a raw resource and applies browser-compatible hostname checks;
     * if any step throws, the trace is printed and null is returned to initClient.
     */
    private static MySSLSocketFactory createSslSocketFactory() {
        MySSLSocketFactory sf = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(MyApplication.getContext().getResources().openRawResource(R.raw.server0605), "KEYSTORE_PASSWORD".toCharArray());
            sf = new MySSLSocketFactory(keyStore);
            sf.setHostnameVerifier(cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sf;
    }

    public static void getRaw(Context ctx, String urlString, RequestParams params,
                                     AsyncHttpResponseHandler res) {

        client.get(ctx, urlString, params, res);
    }
}
