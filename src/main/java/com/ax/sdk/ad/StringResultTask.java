/*
 * Main-thread runnable that hands a response string from ApiClient.notifyString to a
 * StringCallback and skips a null callback.
 */
package com.ax.sdk.ad;

final class StringResultTask implements Runnable {

    final ApiClient.StringCallback callback;
    final String message;

    StringResultTask(ApiClient.StringCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onString(message);
        }
    }
}
