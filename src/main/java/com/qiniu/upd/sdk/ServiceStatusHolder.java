/*
 * Main-process side of the link to UPDService, which runs in the package's ":UPDService" process.
 * It binds as a ServiceConnection, registers itself as the service's client callback, and turns
 * commands pushed to onNotify into state changes and listener calls. JarvisState, NodeState, node
 * remark and vendor ID are kept in fields. The last three are also cached in the "JARVIS" shared
 * preferences, so they can be read before a binding exists. Listener callbacks are always posted
 * to mainHandler. When the binding is lost and needStop is false, it calls Jarvis.start to
 * relaunch and rebind; unbindServer sets needStop to end that cycle, and bindServer clears it.
 */
package com.qiniu.upd.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qiniu.logger.Logger;
import com.qiniu.upd.core.UPDService;
import com.qiniu.upd.core.JarvisClient;
import com.qiniu.upd.core.JarvisServer;
import com.qiniu.upd.core.event.EventErrorOccurred;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.EventFormatter;
import unnamed.ProcessUtil;
import unnamed.SpHelper;

 class ServiceStatusHolder extends JarvisClient.JarvisClientStub implements ServiceConnection {
    private final static String SP_KEY_NODE_STATE = "Node_State";
    private final static String SP_KEY_NODE_ALIAS = "Node_Alias";
    private final static String SP_KEY_VENDOR_ID = "VendorID";
    private final static String SP_NAME = "JARVIS";
    private final static String processName = ":UPDService";

    /**
     * Package name plus ":UPDService". It stays empty until init, and isUPDProcessesRunning
     * compares process names against it.
     */
    private String processFullName = "";
    /**
     * True from onServiceConnected until a disconnect, binding death or unbind. The wake-up
     * receiver and onBindingDied both check it.
     */
    private boolean isConnected = false;
    public JarvisState status = JarvisState.IDLE;
    private NodeState nodeState = NodeState.IDLE;
    public final LinkedList<JarvisListener> listeners = new LinkedList<>();
    /**
     * Remote interface to the bound service, null while unbound. Every query method checks it
     * before sending a command.
     */
    public JarvisServer serviceMessenger = null;
    /**
     * Set by init. Null means init never ran, which getJarvisState and the reconnect handlers
     * test.
     */
    public Context context = null;
    /**
     * Set by unbindServer and cleared by bindServer. While it is true, a lost binding does not
     * trigger Jarvis.start.
     */
    private boolean needStop = false;

    private String nodeRemark = "";
    private String vendorID = "";
    private final Handler mainHandler;


    public ServiceStatusHolder() {
        // Uses the constructing thread's Looper, and requireNonNull throws if that thread has
        // none. All listener callbacks are posted here.
        mainHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
    }

    private final BroadcastReceiver wakeUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds on the "action_wake_up" broadcast, but only when no binding is currently
            // connected.
            if (isConnected) {
                return;
            }
            Logger.d("[ServiceStatusHolder]  -on WakeUpReceiver ");
            bindServer(context.getApplicationContext());
        }
    };

    public void autoOpenPermission() throws RemoteException {
        if (serviceMessenger == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sends an empty parameter map, and the service's reply is not used.
        serviceMessenger.sendCMD("cmd_request_permission_assist", params);
    }

    // getNodeState 的调用次数
    private int getNodeStateCount = 0;


    public NodeState getNodeState() {
        getNodeStateCount++;
        // With no binding and an IDLE state, the state is loaded from preferences. An empty or
        // unrecognised stored value parses back to IDLE.
        if (this.nodeState == NodeState.IDLE && serviceMessenger == null) {
            this.nodeState = NodeState.parse(SpHelper.getInstance(SP_NAME).getString(SP_KEY_NODE_STATE, ""));
        }
        //节点状态为 IDLE 时，或每调用 10 次，向服务重新获取一次状态
        if (this.nodeState == NodeState.IDLE || ((getNodeStateCount % 10) == 0)) {
            // The refresh runs when the state is IDLE or on every tenth call (counts 10, 20, ...),
            // and only while bound.
            if (serviceMessenger != null) {
                String stage = "";
                try {
                    stage = serviceMessenger.sendCMD("cmd_request_node_stage", null);
                    // Only a non-empty reply is persisted. The field is still reparsed below, so a
                    // failed call, which leaves stage as "", resets the state to IDLE.
                    if (!TextUtils.isEmpty(stage)) {
                        SpHelper.getInstance(SP_NAME).putString(SP_KEY_NODE_STATE, stage);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                this.nodeState = NodeState.parse(stage);
            }
        }
        return this.nodeState;
    }

    public String getNodeRemark() {
        if (TextUtils.isEmpty(nodeRemark)) {
            // Lookup order is the field, then preferences, then the service.
            this.nodeRemark = SpHelper.getInstance(SP_NAME).getString(SP_KEY_NODE_ALIAS, "");
        }
        if (TextUtils.isEmpty(nodeRemark)) {
            if (serviceMessenger != null) {
                try {
                    nodeRemark = serviceMessenger.sendCMD("cmd_request_node_remark", null);
                    // A null reply is stored as an empty string, so the next call asks the service
                    // again.
                    if (nodeRemark == null) nodeRemark = "";
                    SpHelper.getInstance(SP_NAME).putString(SP_KEY_NODE_ALIAS, nodeRemark);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return nodeRemark;
    }

    public String getVendorID() {
        if (TextUtils.isEmpty(vendorID)) {
            this.vendorID = SpHelper.getInstance(SP_NAME).getString(SP_KEY_VENDOR_ID, "");
        }
        if (TextUtils.isEmpty(vendorID)) {
            if (serviceMessenger != null) {
                try {
                    vendorID = serviceMessenger.sendCMD("cmd_request_vendor_id", null);
                    // Same lookup as getNodeRemark: the field, then preferences, then the service.
                    // A null reply is stored as empty, so it is retried later.
                    if (vendorID == null) vendorID = "";
                    SpHelper.getInstance(SP_NAME).putString(SP_KEY_VENDOR_ID, vendorID);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return vendorID;
    }

    public void init(Context context) {
        this.context = context;
        // The process name must be set before isUPDProcessesRunning is used. Non-main processes
        // stop right after this, so they never register the receiver or bind.
        processFullName = context.getPackageName() + processName;
        if (!ProcessUtil.isMainProcess()) {
            return;
        }
        bindWakeUpReceiver(context);
        // If the service process outlived an earlier app process, status becomes RUNNING at once
        // and the binding is restored.
        if (isUPDProcessesRunning(context)) {
            status = JarvisState.RUNNING;
            bindServer(context);
        }
    }

    /**
     * is processes running 进程是否存在, UPDService
     */
    public boolean isUPDProcessesRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Scans this app's running processes for an exact match with processFullName.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.processName.equals(processFullName)) {
                return true;
            }
        }
        return false;
    }

    public void mockTask(String jobID) {
        if (serviceMessenger == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The jobID is sent under the "json" key. A RemoteException is only printed.
        params.put("json", jobID);
        try {
            serviceMessenger.sendCMD("cmd_request_mock_task", params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Logger.d("[ServiceStatusHolder]  -onBindingDied ");
        // Handled only while connected, so a death after unbindServer changes nothing. Otherwise
        // the state goes IDLE and, unless stopped, Jarvis.start relaunches and rebinds.
        if (isConnected) {
            isConnected = false;
            serviceMessenger = null;
            disPathStatus(JarvisState.IDLE);
            if(!needStop){
                if(context!=null){
                    Jarvis.start(context);
                }
            }
        }

    }

    @Override
    public void onNotify(String key, String json) throws RemoteException {
       Logger.d("[ServiceStatusHolder]  -handleMessage " + key + "  data:" + json);
        switch (key) {
            case "cmd_notify_running_error":
                try {
                    // A parse exception is printed, and no listener hears about the error.
                    EventErrorOccurred event = EventFormatter.fromJson(json, EventErrorOccurred.class);
                    if (event != null) {
                        mainHandler.post(() -> {
                            for (JarvisListener statusListener : listeners) {
                                statusListener.onError(event.code, event.desc);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "cmd_notify_running_offline":
                disPathStatus(JarvisState.OFFLINE);
                break;

            case "cmd_notify_running":
                disPathStatus(JarvisState.RUNNING);
                break;

            case "cmd_notify_vendor_id":
                // This case has no break. After caching the vendor ID it continues into default,
                // so listeners also receive it through onExtraMsg.
                vendorID = json;
                SpHelper.getInstance(SP_NAME).putString(SP_KEY_VENDOR_ID, vendorID);

            default:
                // Any key not matched by a case is forwarded unchanged to onExtraMsg.
                mainHandler.post(() -> {
                    for (JarvisListener statusListener : listeners) {
                        statusListener.onExtraMsg(key, json);
                    }
                });
                break;

            case "cmd_notify_node_remark":
                // Only a changed remark is stored and announced; a repeated value is ignored.
                if (!this.nodeRemark.equals(json)) {
                    this.nodeRemark = json;
                    SpHelper.getInstance(SP_NAME).putString(SP_KEY_NODE_ALIAS, this.nodeRemark);
                    mainHandler.post(() -> {
                        for (JarvisListener statusListener : listeners) {
                            statusListener.onNodeAliasChange(nodeRemark);
                        }
                    });
                }
                break;

            case "cmd_notify_node_info_stage_changed":
                // The raw stage is persisted on every notice, even when the parsed state is
                // unchanged. The early return then skips the listener calls.
                SpHelper.getInstance(SP_NAME).putString(SP_KEY_NODE_STATE, json);
                NodeState newState = NodeState.parse(json);
                if (newState == this.nodeState) {
                    return;
                }
                this.nodeState = newState;
                mainHandler.post(() -> {
                    for (JarvisListener statusListener : listeners) {
                        statusListener.onNodeStateChange(nodeState);
                    }
                });
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        isConnected = true;
        Logger.d("[ServiceStatusHolder]  -onServiceConnected " + status.name());
        // State is announced as RUNNING before serviceMessenger is assigned; the listener calls
        // themselves are posted to mainHandler.
        disPathStatus(JarvisState.RUNNING);
        serviceMessenger = JarvisServer.JarvisServerStub.asInterface(service);
        try {
            // Registering this object lets the service push notifications to onNotify.
            serviceMessenger.registerClient(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unlike onBindingDied, this resets without checking isConnected, then relaunches unless
        // needStop is set.
        isConnected = false;
        serviceMessenger = null;
        Logger.d("[ServiceStatusHolder]  -onServiceDisconnected ");
        disPathStatus(JarvisState.IDLE);
        if(!needStop){
            if(context!=null){
                Jarvis.start(context);
            }
        }
    }

    /**
     * 停止副进程
     */
    public void stopServer(Context context) {
        Logger.info("[ServiceStatusHolder]  -stopServer ");
        try {
            // Exceptions from stopService are printed rather than thrown, so stop still goes on to
            // unbind.
            context.getApplicationContext().stopService(new Intent(context,UPDService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unbindServer(Context context) {
        Logger.info("[ServiceStatusHolder]  -unbindServer ");
        // needStop is set first so the disconnect handlers will not restart the service. Fields
        // and status are cleared before unbindService, whose exception when not bound is caught.
        needStop = true;
        try {
            isConnected = false;
            serviceMessenger = null;
            disPathStatus(JarvisState.IDLE);
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upLoadLog(String logFileUrl, UpLoadLogCallback callback) {
        if (serviceMessenger == null) {
            // A null callback is allowed and simply skipped.
            if (callback != null) {
                callback.onError(" is not running");
            }
            return;
        }
        // sendCMD runs on a new thread. Success, or any exception, is reported back through
        // mainHandler.
        new Thread(()-> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("log_file_url", logFileUrl);
                serviceMessenger.sendCMD("cmd_request_upload_log", params);
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                });
            }
        }).start();
    }

    private void disPathStatus(JarvisState status) {
        Logger.d("[ServiceStatusHolder]  -disPathStatus new " + status.name() + " now " + this.status.name());
        // Repeated states are dropped, so listeners hear only transitions. The lambda captures the
        // parameter, so each dispatch carries the value it was posted with.
        if (this.status == status) {
            return;
        }
        this.status = status;
        mainHandler.post(() -> {
            for (JarvisListener statusListener : listeners) {
                statusListener.onJarvisStateChange(status);
            }
        });
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void bindWakeUpReceiver(Context context) {
        Logger.d("[ServiceStatusHolder]  -bindWakeUpReceiver processFullName:" + processFullName);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wake_up");
        // Called from init in the main process only. The receiver calls bindServer on
        // "action_wake_up".
        context.registerReceiver(wakeUpReceiver, filter);
    }

    public void bindServer(Context context) {
        // Clears needStop to turn auto-restart back on. Any existing binding is dropped first so
        // this connection is not bound twice; unbindService throws when not bound, and that is
        // caught.
        needStop = false;
        try {
            context.unbindService(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.info("[ServiceStatusHolder]  -bindServer ");
        // BIND_IMPORTANT without BIND_AUTO_CREATE, so this binds only to a service that exists or
        // is being started by Jarvis.start.
        context.bindService(new Intent(context, UPDService.class), this, Context.BIND_IMPORTANT);
    }


}
