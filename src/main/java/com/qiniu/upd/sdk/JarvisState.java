package com.qiniu.upd.sdk;

/**
 * State of the link to the node agent: IDLE (not bound), RUNNING (bound, agent running), OFFLINE
 * (the agent reports it is offline).
 */
public enum JarvisState {
    IDLE,
    RUNNING,
    OFFLINE
}
