/*
 * Common base for upd logger events: it passes the id, and optionally extra text, to EventBase,
 * and builds its simple string by handing the object and its runtime class to
 * EventFormatter.describeFields.
 */
package com.qiniu.upd.core.event;

import com.qiniu.logger.EventBase;

import unnamed.EventFormatter;

public abstract class UPDEventBase extends EventBase {
    public UPDEventBase(int eventId) {
        super(eventId);
    }

    public UPDEventBase(int eventId, String eventExtra) {
        super(eventId, eventExtra);
    }

    @Override
    public String toSimpleString() {
        // getClass returns the runtime subclass, so the concrete event's class is passed, not
        // UPDEventBase.
        return EventFormatter.describeFields(this, this.getClass());
    }
}
