/*
 * Logger event with the UPD_SERVICE_START id that carries the isByApp flag.
 */
package com.qiniu.upd.core.event;

public class EventUPDOnStart extends UPDEventBase {
    public boolean isByApp;

    public EventUPDOnStart(boolean isByApp) {
        super(EventID.UPD_SERVICE_START);

        this.isByApp = isByApp;
    }
}
