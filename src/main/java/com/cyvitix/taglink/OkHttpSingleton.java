/*
 * Creates one OkHttpClient on the first getInstance call and returns the same client afterwards,
 * so all calls share its connection pool and threads.
 */
package com.cyvitix.taglink;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client shared by the app's tasks.
 */
public class OkHttpSingleton {
    private static OkHttpSingleton mInstance;
    private final OkHttpClient client;

    private OkHttpSingleton() {
        client = new OkHttpClient();
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    public static synchronized OkHttpSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpSingleton();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
