// A stand-in for the node agent plugin that AgentService loads through PluginLoader, because the
// real plugin is a separate, updatable program that is not in this tree and has no Maven artifact.
// It keeps the node stage, remark and vendor ID in its own prefs, answers the host's commands from
// them, reports cmd_notify_running and the node values when started, and uploads the log files on
// cmd_request_upload_log. A plugin package names it in META-INF/MANIFEST.MF as
// "Plugin-Class: com.qiniu.agent.plugin.AgentPlugin".
package com.qiniu.agent.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.qiniu.iplugin.IPlugin;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AgentPlugin implements IPlugin {
    /** What the host configured and started the plugin with. */
    public final Map<String, Object> params = new HashMap<>();
    public String mode = "normal";
    public boolean running = false;
    private Context context;
    private Listener listener;

    @Override
    public String getVersion() {
        return "stand-in-1.0";
    }

    @Override
    public void attach(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void start(Map<String, Object> startParams) throws PluginStartException {
        if (context == null || TextUtils.isEmpty((String) params.get("KEY_NODE_ID"))) {
            throw new PluginStartException("not attached or no node id configured");
        }
        params.putAll(startParams);
        running = true;
        notifyHost("cmd_notify_running", "");
        notifyHost("cmd_notify_node_info_stage_changed", value("stage", "registered"));
        notifyHost("cmd_notify_node_remark", value("remark", "node-" + nodeId().substring(nodeId().length() - 6)));
        notifyHost("cmd_notify_vendor_id", value("vendor_id", (String) params.get("KEY_ACCESS_KEY")));
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public String sendCMD(String cmd, Map<String, Object> cmdParams) {
        switch (cmd) {
            case "CMD_REQUEST_CONFIGURE":
                params.putAll(cmdParams);
                return "";
            case "cmd_request_test_mode":
                mode = "test";
                return "";
            case "CMD_REQUEST_BEAT_MODE":
                mode = "beat";
                return "";
            case "cmd_request_node_stage":
                return value("stage", "registered");
            case "cmd_request_node_remark":
                return value("remark", "node-" + nodeId().substring(nodeId().length() - 6));
            case "cmd_request_vendor_id":
                return value("vendor_id", (String) params.get("KEY_ACCESS_KEY"));
            case "cmd_request_upload_log":
                return uploadLogs((String) cmdParams.get("log_file_url"));
            case "cmd_request_permission_assist":
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return "";
            default:
                return "";
        }
    }

    private String nodeId() {
        return (String) params.get("KEY_NODE_ID");
    }

    /** The kept value, stored the first time from its default. */
    private String value(String key, String def) {
        SharedPreferences sp = context.getSharedPreferences("agent_plugin", Context.MODE_PRIVATE);
        if (!sp.contains(key)) {
            sp.edit().putString(key, def == null ? "" : def).commit();
        }
        return sp.getString(key, "");
    }

    private void notifyHost(String cmd, String json) {
        if (listener != null) {
            listener.onMsg(cmd, json);
        }
    }

    /** POSTs the .txt files of the log folder, each after a "==> name <==" line; gives "HTTP <code>". */
    private String uploadLogs(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            File[] files = new File(String.valueOf(params.get("KEY_LOG_DIR"))).listFiles();
            try (OutputStream out = connection.getOutputStream()) {
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".txt")) {
                        out.write(("==> " + file.getName() + " <==\n").getBytes());
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return "HTTP " + code;
        } catch (Exception e) {
            return "upload failed: " + e.getMessage();
        }
    }
}
