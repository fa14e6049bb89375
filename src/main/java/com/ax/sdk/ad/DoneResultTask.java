/*
 * Main-thread runnable that calls onDone on the callback passed to ApiClient.notifyDone; the
 * callback must be non-null.
 */
package com.ax.sdk.ad;

final class DoneResultTask implements Runnable {

    final ApiClient.DoneCallback callback;

    DoneResultTask(ApiClient.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onDone();
    }
}
