package com.qiniu.upd.sdk;

/**
 * What the app hands to Jarvis.init. nodeIDPrefix is required; nodeIDSuffix, when set, replaces the
 * last three characters of the node ID. envType 1 asks the agent for test mode, 2 for beat mode.
 */
public class JarvisConfig {
    public boolean debug;
    public String logDir;
    public String nodeIDPrefix;
    public String nodeIDSuffix;
    public String appID;
    public String appSalt;
    public String uidForAutoBind;
    public String appChannel;
    public String antPath;
    public int envType;
    public NotificationProvider notificationProvider;
}
