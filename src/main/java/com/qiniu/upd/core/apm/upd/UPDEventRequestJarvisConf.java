/*
 * Upd-layer event that records a success flag and content under the request_jarvis_conf id.
 */
package com.qiniu.upd.core.apm.upd;

public class UPDEventRequestJarvisConf extends UPDEvent {
    public final boolean succeed;
    public final String content;

    public UPDEventRequestJarvisConf(boolean succeed, String content) {
        super(EVENT_ID_REQUEST_JARVIS_CONF);
        this.succeed = succeed;
        this.content = content;
    }
}
