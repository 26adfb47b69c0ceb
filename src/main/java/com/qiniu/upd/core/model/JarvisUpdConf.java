/*
 * Holds a named update configuration: a map from string key to Apps, a ttl, an update TimeRange
 * and a timestamp. All are fixed at construction and exposed only by getters.
 */
package com.qiniu.upd.core.model;

import java.util.Map;

public class JarvisUpdConf {
    private final String name;
    private final Map<String, Apps> apps;
    private final int ttl;
    private final TimeRange updTimeRange;
    private final long timestamp;

    public JarvisUpdConf(String name, Map<String, Apps> apps, int ttl, TimeRange updTimeRange, long timestamp) {
        this.name = name;
        // The map is kept by reference, so a caller's later changes to it are visible through
        // getApps.
        this.apps = apps;
        this.ttl = ttl;
        this.updTimeRange = updTimeRange;
        this.timestamp = timestamp;
    }

    public Map<String, Apps> getApps() {
        return apps;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTtl() {
        return ttl;
    }

    public TimeRange getUpdTimeRange() {
        return updTimeRange;
    }
}
