// Stand-in helper shared by the Firebase stand-ins: where the stand-in server (stubs/server) is,
// how to read from it, and how to hop between a worker thread and the main looper.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class StubServer {
    /** System property holding the server's base address. */
    public static final String PROPERTY = "almoazin.server";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8099/";

    private StubServer() {
    }

    /** The base address, always ending with "/". */
    public static String base() {
        String base = System.getProperty(PROPERTY, DEFAULT_BASE);
        if (base == null || base.trim().isEmpty()) base = DEFAULT_BASE;
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** The address of a path under the base; each path segment is URL-encoded. */
    public static String url(String path) {
        StringBuilder sb = new StringBuilder(base());
        boolean first = true;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (!first) sb.append('/');
            sb.append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
            first = false;
        }
        if (path.endsWith("/") && !first) sb.append('/');
        return sb.toString();
    }

    /** GET of a path: the body as text, or null when the server answers 404. */
    public static String get(String path) throws IOException {
        HttpURLConnection connection = open(path, "GET");
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) return null;
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + connection.getURL());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    /** HEAD of a path: false when the server answers 404. */
    public static boolean exists(String path) throws IOException {
        HttpURLConnection connection = open(path, "HEAD");
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) return false;
            if (code >= 500 && code != HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
                throw new IOException("HTTP " + code + " for " + connection.getURL());
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    /** Runs the work on a plain worker thread. */
    public static void inBackground(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Posts the work to the main looper. */
    public static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
