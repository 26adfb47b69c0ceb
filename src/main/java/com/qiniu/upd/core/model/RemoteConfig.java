/*
 * Serializable name and value string pair; both stay null until assigned.
 */
package com.qiniu.upd.core.model;

import java.io.Serializable;

public class RemoteConfig implements Serializable {
    public String name;
    public String value;
}
