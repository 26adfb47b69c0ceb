/*
 * Upd-layer event with a state and content; it shares the service_state_changed id string with the
 * agent event, and event_layer tells the two apart.
 */
package com.qiniu.upd.core.apm.upd;

public class UPDEventServiceStateChanged extends UPDEvent {
    public final String content;
    public final String state;

    public UPDEventServiceStateChanged(String state, String content) {
        super(EVENT_ID_SERVICE_STATE_CHANGED);
        this.state = state;
        this.content = content;
    }
}
