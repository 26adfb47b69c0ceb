package com.qiniu.qtermux;

/**
 * 同步 open 失败时抛出，message 为 onError 的内容
 */
public class TermuxException extends Exception {
    public TermuxException(String message) {
        super(message);
    }
}
