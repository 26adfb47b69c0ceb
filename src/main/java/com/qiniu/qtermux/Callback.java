package com.qiniu.qtermux;

/**
 * open 的结果回调
 */
public interface Callback {
    void onSuccess();

    void onError(String msg);
}
