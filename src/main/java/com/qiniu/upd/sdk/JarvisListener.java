package com.qiniu.upd.sdk;

public interface JarvisListener {
    void onJarvisStateChange(JarvisState state);

    void onNodeStateChange(NodeState state);

    void onExtraMsg(String cmd, String msg);

    void onError(int code, String error);

    void onNodeAliasChange(String alias);
}
