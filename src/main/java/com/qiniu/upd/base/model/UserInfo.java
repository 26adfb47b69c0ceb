/*
 * Serializable holder of a single public string field, uid, null until set.
 */
package com.qiniu.upd.base.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String uid;
}
