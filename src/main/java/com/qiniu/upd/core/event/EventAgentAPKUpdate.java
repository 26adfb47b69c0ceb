/*
 * Logger event with no fields that carries only the UPD_AGENT_APK_UPDATE id.
 */
package com.qiniu.upd.core.event;

public class EventAgentAPKUpdate extends UPDEventBase {
    public EventAgentAPKUpdate() {
        super(EventID.UPD_AGENT_APK_UPDATE);
    }
}
