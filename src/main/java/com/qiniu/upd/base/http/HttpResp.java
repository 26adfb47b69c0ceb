/*
 * Serializable holder of a response code, message and typed payload.
 */
package com.qiniu.upd.base.http;

import java.io.Serializable;

public class HttpResp<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
