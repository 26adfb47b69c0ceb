/*
 * Logger event with the UPD_AGENT_LOAD id that carries a success flag and a message, rendered by
 * UPDEventBase.toSimpleString.
 */
package com.qiniu.upd.core.event;

public class EventAgentAPKLoad extends UPDEventBase {
    public final boolean succeed;
    public final String msg;

    public EventAgentAPKLoad(boolean succeed, String msg) {
        super(EventID.UPD_AGENT_LOAD);

        this.succeed = succeed;
        this.msg = msg;
    }
}
