// Stand-in for an obfuscated OkHttp utility (b.l.a.a.a_2, likely com.zhy okhttputils' OkHttpUtils): keeps the OkHttpClient it is given.
package b.l.a.a;

import okhttp3.OkHttpClient;

public class a_2 {
    private static volatile a_2 instance;
    private final OkHttpClient client;

    private a_2(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** initClient: keeps the client for later requests and answers the utility. */
    public static a_2 a(OkHttpClient client) {
        synchronized (a_2.class) {
            instance = new a_2(client);
        }
        return instance;
    }

    public static a_2 getInstance() {
        if (instance == null) a(null);
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
