/*
 * Agent-layer event that carries a state string and content under the service_state_changed id.
 */
package com.qiniu.upd.core.apm.agent;

public class AgentEventServiceStateChanged extends AgentEvent {
    public final String content;
    public final String state;

    public AgentEventServiceStateChanged(String state, String content) {
        super(EVENT_ID_SERVICE_STATE_CHANGED);
        this.state = state;
        this.content = content;
    }
}
