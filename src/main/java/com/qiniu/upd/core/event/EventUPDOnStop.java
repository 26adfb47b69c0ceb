/*
 * Logger event with the UPD_SERVICE_STOP id that carries a reason string, which stays writable
 * after construction.
 */
package com.qiniu.upd.core.event;

public class EventUPDOnStop extends UPDEventBase {
    public String reason;

    public EventUPDOnStop(String reason) {
        super(EventID.UPD_SERVICE_STOP);

        this.reason = reason;
    }
}
