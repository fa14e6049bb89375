/*
 * Runs the SDK's HTTP exchanges with the ad server. report queues a ReportTask on a five-thread
 * pool. That task builds the request JSON and calls doPost, which passes the body through
 * Utils.encode, sends it, decodes a 200 response through readStream and posts the outcome to the
 * main thread using the small Runnable result classes. postJson performs the same exchange but
 * calls its callback directly on the calling thread. ping sends a GET up to MAX_RETRIES times and
 * reports only whether a 200 came back.
 */
package com.ax.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ax.sdk.openad.AdSource;
import com.ax.sdk.util.Utils;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Command codes for the request's "cmd" field; ReportTask sends CMD_601.
     */
    public static final int CMD_600 = 600;
    public static final int CMD_601 = 601;
    public static final int CMD_602 = 602;

    public static final String  SERVER_URL = "http://server.example:8199/api";

    /**
     * Total number of attempts for ping, not the number of retries after the first: 2 means at
     * most two GETs.
     */
    private static final int MAX_RETRIES = 2;


    /**
     * Shared by all report calls; at most five reports run at once and the rest wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public interface ErrorCallback {

        void onError(int ret, String msg);
    }

    public interface DoneCallback {

        void onDone();
    }

    public interface StringCallback extends ErrorCallback {

        void onString(String result);
    }

    public interface BitmapCallback extends ErrorCallback {

        void onBitmap(Bitmap bmp);
    }

    public interface BytesCallback extends ErrorCallback {

        void onBytes(byte[] text);
    }


    public static void report(String url, Context context, AdSource sourceInfo, StringCallback callback) {
        executor.execute(new ReportTask(context, sourceInfo, url, callback));
    }


    /**
     * Blocking and package-private; it does network I/O, so it must run off the main thread. Each
     * outcome is delivered to callback exactly once through the main handler: the body on a 200,
     * the HTTP status for any other status, or -1 for an exception.
     */
    static void doPost(String u, JSONObject dataJson, StringCallback callback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(u);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");

            byte[] bytes = dataJson.toString().getBytes();

            // Utils.encode transforms the JSON text before sending, so the bytes on the wire are
            // the encoded form regardless of the Content-Type header.
            bytes = Utils.encode(bytes);

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.connect();
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            // getResponseCode blocks until the server replies to the body that was just written
            // and closed.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result = readStream(conn.getInputStream());
                notifyString(callback, result);
            } else {
                Utils.log("[from ssp] err");
                notifyError(callback, responseCode, "server err");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(callback, -1, "exp err");
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Both notify helpers move delivery to the main thread so callbacks can touch views; the
     * result tasks skip a null callback.
     */
    private static void notifyString(final StringCallback callback, final String text) {
        mainHandler.post(new StringResultTask(callback, text));
    }

    private static void notifyError(final ErrorCallback callback, final int ret, final String msg) {
        mainHandler.post(new ErrorResultTask(callback, ret, msg));
    }

    /**
     * DoneResultTask calls the callback without a null check, so callback must be non-null.
     */
    public static void notifyDone(final DoneCallback callback) {
        mainHandler.post(new DoneResultTask(callback));
    }


    /**
     * Reads to the end of the stream, then passes the whole body through Utils.decode before
     * building a String in the default charset. It closes the input stream itself.
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(Utils.decode(out.toByteArray()));
        } finally {
            try {
                is.close();
            } catch (IOException e) {

            }
            try {
                out.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Returns 200 on the first successful attempt and -1 otherwise, even when the server answered
     * with some other status. Each attempt has 5-second connect and read timeouts, so an
     * unresponsive host can block the caller for about 20 seconds across two attempts.
     */
    public static int ping(String url, String userAgent) {
        HttpURLConnection connection = null;
        int httpStatusCode = -1;
        int retries = 0;
        while (retries < MAX_RETRIES) {
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(5 * 1000);
                connection.setReadTimeout(5 * 1000);
                connection.setUseCaches(false);
                connection.connect();
                httpStatusCode = connection.getResponseCode();
                if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                    return HttpURLConnection.HTTP_OK;
                }
                retries++;
            } catch (Exception e) {
                retries++;
            } finally {
                // Disconnect also runs on the success path, because finally executes before the
                // method returns.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return -1;
    }

    /**
     * Blocking like doPost, but callbacks run synchronously on the calling thread rather than the
     * main thread. Exceptions report code -1, and a null callback is allowed.
     */
    public static void postJson(String u, String data, StringCallback callback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(u);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Charset", "UTF-8");

            byte[] bytes = data.getBytes();
            bytes = Utils.encode(bytes);

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.connect();
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result = readStream(conn.getInputStream());
                if (callback != null) {
                    callback.onString(result);
                }
            } else {
                if (callback != null) {
                    callback.onError(responseCode, "server err");
                }
            }
        } catch (Exception e) {
            Utils.log(e.getMessage());
            if (callback != null) {
                callback.onError(-1, "server err");
            }
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {

            }
        }
    }
}
