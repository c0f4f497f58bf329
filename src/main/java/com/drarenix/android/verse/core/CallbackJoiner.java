/*
 * Runs one callback only after a fixed number of done() calls. requestExecution runs
 * requestCallback at once if the count is already reached. Otherwise it marks the request as
 * queued and runs requestAwaitingCallback. The done() call that reaches the count then fires the
 * queued request. With callbackNum 2, a request made first triggers the awaiting callback, and the
 * second done() triggers requestCallback.
 */
package com.drarenix.android.verse.core;

public class CallbackJoiner {

    private final int callbackNum;
    private final Runnable requestAwaitingCallback;
    private final Runnable requestCallback;

    private int doneCount = 0;
    private boolean requestQueued;

    public CallbackJoiner(int callbackNum,
                          Runnable requestAwaitingCallback,
                          Runnable requestCallback) {
        this.callbackNum = callbackNum;
        this.requestAwaitingCallback = requestAwaitingCallback;
        this.requestCallback = requestCallback;
    }

    public void done() {
        doneCount++;
        // The equality test means done() calls past callbackNum never fire the request again.
        if(doneCount == callbackNum && requestQueued) {
            requestExecution();
        }
    }

    public void requestExecution() {
        if(doneCount == callbackNum) {
            requestQueued = false;
            if(null != requestCallback) {
                requestCallback.run();
            }
        } else {
            requestQueued = true;
            if(null != requestAwaitingCallback) {
                requestAwaitingCallback.run();
            }
        }
    }

}
