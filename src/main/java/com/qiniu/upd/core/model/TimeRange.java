package com.qiniu.upd.core.model;

/**
 * Daily window for update checks, "HH:mm" local time. An end before the start spans midnight.
 */
public class TimeRange {
    private final String start;
    private final String end;

    public TimeRange(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
