/*
 * Serializable holder of one int field, hasTask, which defaults to zero.
 */
package com.qiniu.upd.base.model;

import java.io.Serializable;

public class LogCallback implements Serializable {
    public int hasTask = 0;
}
