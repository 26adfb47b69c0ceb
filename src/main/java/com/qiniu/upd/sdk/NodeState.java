package com.qiniu.upd.sdk;

/**
 * Node State 节点的状态
 */
public enum NodeState {

    /**
     * Service is not running 未知状态 => 未开始运行
     */
    IDLE, //unknown
    REGISTERED, //registered
    /**
     * Service is running 运行中
     */
    RUNNING, //offline、censored、bound、submitted、uncensored、inService
    /**
     * Service is repelled
     */
    REPELLED, //repelled;

    ;

    /**
     * Maps server stage names onto the coarser NodeState. Null, "unknown" and any unrecognised
     * stage all become IDLE.
     */
    public static NodeState parse(String type) {
        if (null == type)
            return IDLE;
        switch (type) {
            case "registered":return REGISTERED;
            case "offline":
            case "censored":
            case "bound":
            case "submitted":
            case "uncensored":
            case "inService":return RUNNING;
            case "repelled":return REPELLED;
            case "unknown":
            default:return IDLE;
        }

    }
}
