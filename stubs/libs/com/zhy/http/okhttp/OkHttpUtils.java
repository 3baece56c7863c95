// Stand-in for the okhttputils library (com.zhy.http.okhttp), written for this project from its callers:
// request builders whose calls are carried out by okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient client;

    /**
     * Installs the client that carries out every later request (the tests and the start install one
     * that sends each request to the local stand-in server).
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The installed client, or a default one when none was installed. */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
