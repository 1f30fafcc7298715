/*
 * Blocking HTTP GET through one OkHttpClient per instance: returns the response body as text, or
 * throws IOException for a non-success status or a network failure.
 */
package com.prinono.desktopComputer.utils.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步GET请求，返回响应体文本（须在子线程调用）
 */
public class MyRequest {
    private final OkHttpClient client = new OkHttpClient();

    public String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, which releases its connection.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // string() reads the whole body into memory.
            return response.body().string();
        }
    }
}
