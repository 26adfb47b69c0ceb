/*
 * Serializable name and value pair, both strings, in public fields.
 */
package com.qiniu.upd.base.model;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public String name;
    public String value;

}
