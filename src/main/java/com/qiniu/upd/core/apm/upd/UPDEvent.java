/*
 * Counterpart of the agent-layer base event for the upd layer, with the same fields and the same
 * seconds-resolution timestamp.
 */
package com.qiniu.upd.core.apm.upd;

import com.qiniu.upd.core.util.NodeIDUtil;

import java.io.Serializable;

public abstract class UPDEvent implements Serializable {
    public static final String EVENT_ID_SERVICE_STATE_CHANGED = "service_state_changed";
    /**
     * The id that UPDEventRequestJarvisConf passes to this constructor.
     */
    public static final String EVENT_ID_REQUEST_JARVIS_CONF = "request_jarvis_conf";


    public final String event_layer = "upd";

    public final int event_version = 1;

    public final String event_id;

    public final String node_id;

    public final long timestamp;

    /**
     * Subclasses pass one of the EVENT_ID constants above.
     */
    public UPDEvent(String eventID) {
        this.event_id = eventID;
        this.node_id = NodeIDUtil.nodeID;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
