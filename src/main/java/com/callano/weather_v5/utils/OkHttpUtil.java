package com.callano.weather_v5.utils;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends an asynchronous GET; the callback runs on an OkHttp thread. When the system property
     * weather_v5.server is set (e.g. http://127.0.0.1:8080), the request goes to that scheme, host
     * and port with the same path and query.
     */
    public static void sendHttpRequest(String address, Callback callback) {
        HttpUrl url = HttpUrl.get(address);
        String server = System.getProperty("weather_v5.server");
        if (server != null) {
            HttpUrl target = HttpUrl.get(server);
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
