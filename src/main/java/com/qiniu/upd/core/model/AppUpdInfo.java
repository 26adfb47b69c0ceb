/*
 * Holds one app update entry. The url and md5 stay publicly writable; the type, command, argument
 * list, directory and health url are fixed at construction and read only through getters. getUrl
 * and getMd5 return the current field values, so they reflect any later assignment.
 */
package com.qiniu.upd.core.model;

import java.util.List;

public class AppUpdInfo {
    /**
     * A map key string that this class never reads; it is static and not final.
     */
    public static String KEY_MIN_FORCE_VERSION = "minForceVersion";

    private final String type;
    private final String cmd;
    /**
     * The list is stored as given, so a caller's later changes to it show through getArgs.
     */
    private final List<String> args;
    private final String dir;
    private final String healthUrl;
    public String md5;
    public String url;

    public AppUpdInfo(String url, String type, String cmd, List<String> args, String dir, String healthUrl, String md5) {
        this.url = url;
        this.type = type;
        this.cmd = cmd;
        this.args = args;
        this.dir = dir;
        this.healthUrl = healthUrl;
        this.md5 = md5;
    }

    public List<String> getArgs() {
        return args;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDir() {
        return dir;
    }

    public String getHealthUrl() {
        return healthUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
