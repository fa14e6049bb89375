package com.roc.mmgx.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
	private static final String TAG = "BL-CSKZ";

	/**
	 * GETs url off the main thread and sends the body to handler as message what, under "result"
	 * in its data. A failed request is logged and sends nothing.
	 */
	public static void sendWxAPI(final Handler handler, final String url, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();

					Message msg = handler.obtainMessage(what);
					Bundle data = new Bundle();
					data.putString("result", out.toString("UTF-8"));
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "sendWxAPI failed: " + url, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
