/*
 * Logger error event with a numeric code and a description; it is formatted through
 * EventFormatter.describe instead of the describeFields call that UPDEventBase uses.
 */
package com.qiniu.upd.core.event;

import com.qiniu.logger.EventBase;

import unnamed.EventFormatter;

public class EventErrorOccurred extends EventBase {
    // code 定义
    public static final int UNKNOWN = 0;
    public static final int CODE_HTTP_REQ_ERROR = 1;
    public static final int DEVICE_NOT_SUPPORT = 2;

    /**
     * Stays UNKNOWN (0) when the event is built with the description-only constructor.
     */
    public int code = UNKNOWN;
    public final String desc;

    public EventErrorOccurred(String desc){
        super(EventID.ERROR_OCCURRED);

        this.desc = desc;
    }

    public EventErrorOccurred(int code, String desc) {
        super(EventID.ERROR_OCCURRED);
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toSimpleString() {
        return EventFormatter.describe(this);
    }
}
