/*
 * Reports how a log upload ended: onSuccess, or onError with a message describing the failure.
 */
package com.qiniu.upd.sdk;

public interface UpLoadLogCallback {
    void onSuccess();

    void onError(String msg);
}
