/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): the GET runs on its
 * own thread and the listener is called on the main thread, with the parsed JSON for a 2xx
 * answer and an ANError otherwise.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    public final String url;
    public final Priority priority;

    public ANRequest(String url, Priority priority) {
        this.url = url;
        this.priority = priority;
    }

    /**
     * Each call starts a fresh thread and ignores the priority, whereas the library queues
     * requests on its own executor by priority.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(fetch());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(e.getMessage(), e));
                        }
                    });
                }
            }
        }, "ANRequest").start();
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // A non-2xx answer here reaches onError with only a message, without the status code
            // and body the library's error carries.
            if (status < 200 || status > 299) {
                throw new Exception("HTTP " + status + " for " + url);
            }
            return IOUtils.toString(connection.getInputStream(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static class GetRequestBuilder {
        public final String url;
        public Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, priority);
        }
    }
}
