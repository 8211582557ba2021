// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils: only its initClient; no requests go through it here.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /** Answers the utility (the client is not kept: nothing here asks for it). */
    public static OkHttpUtils initClient(OkHttpClient client) {
        return new OkHttpUtils();
    }
}
