// Stand-in for an obfuscated OkHttp utility (b.l.a.a.a_2, likely com.zhy okhttputils' OkHttpUtils): only its initClient; no requests go through it here.
package b.l.a.a;

import okhttp3.OkHttpClient;

public class a_2 {
    /** initClient: answers the utility (the client is not kept: nothing here asks for it). */
    public static a_2 a(OkHttpClient client) {
        return new a_2();
    }
}
