package com.qiniu.iplugin;

import android.content.Context;

import java.util.Map;

/**
 * The contract between AgentService and the node agent plugin it loads (PluginLoader). The plugin
 * answers commands in sendCMD and reports back through the Listener given to attach.
 */
public interface IPlugin {

    String getVersion();

    void attach(Context context, Listener listener);

    void start(Map<String, Object> params) throws PluginStartException;

    void stop();

    void detach();

    String sendCMD(String cmd, Map<String, Object> params);

    interface Listener {
        void onMsg(String cmd, String result);
    }

    class PluginStartException extends Exception {
        public PluginStartException(String message) {
            super(message);
        }
    }
}
