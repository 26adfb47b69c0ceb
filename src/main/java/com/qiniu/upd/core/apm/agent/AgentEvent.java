/*
 * Base for serializable events tagged with the agent layer, a fixed version of 1, an event id, the
 * node id and a creation time.
 */
package com.qiniu.upd.core.apm.agent;

import com.qiniu.upd.core.util.NodeIDUtil;

import java.io.Serializable;

public abstract class AgentEvent implements Serializable {
    public static final String EVENT_ID_SERVICE_STATE_CHANGED = "service_state_changed";


    public final String event_layer = "agent";

    public final int event_version = 1;

    public final String event_id;

    public final String node_id;

    public final long timestamp;

    public AgentEvent(String eventID) {
        this.event_id = eventID;
        // Read once at construction, so later changes to NodeIDUtil.nodeID do not affect an event
        // already built.
        this.node_id = NodeIDUtil.nodeID;
        // Whole seconds, truncated from milliseconds; for example, 12999 ms becomes 12.
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
