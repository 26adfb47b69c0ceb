/*
 * Abstract base for tracked events: it keeps a numeric event id and requires a compact string form
 * that Logger prints after the class name.
 */
package com.qiniu.logger;

/**
 * 定义埋点
 */
public abstract class EventBase {

    public final int event_id;
    public EventBase(int eventId, String description) {
        this(eventId);
    }

    public EventBase(int eventId) {
        this.event_id = eventId;
    }

    public abstract String toSimpleString();
}
