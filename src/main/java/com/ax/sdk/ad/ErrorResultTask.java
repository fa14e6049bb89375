/*
 * Main-thread runnable that carries an error code and message from ApiClient.notifyError to an
 * ErrorCallback and does nothing when the callback is null.
 */
package com.ax.sdk.ad;

final class ErrorResultTask implements Runnable {

    final ApiClient.ErrorCallback callback;
    final int code;
    final String msg;

    ErrorResultTask(ApiClient.ErrorCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
