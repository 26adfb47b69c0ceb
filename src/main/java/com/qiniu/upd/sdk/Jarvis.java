/*
 * Static entry point that initializes the SDK, derives the node ID, and starts, stops and queries
 * the UPDService background service. init must run first: it stores the config, writes the node ID
 * into NodeIDUtil and hands the Application to the shared ServiceStatusHolder. start relies on
 * that ID and config to fill the service Intent. Status, node state, remark, vendor ID, listeners
 * and log upload are all delegated to that one holder, which tracks the binding. Only the main
 * process binds to the service; other processes can only launch it or check whether its process
 * exists.
 */
package com.qiniu.upd.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qiniu.upd.core.UPDService;
import com.qiniu.upd.core.util.NodeIDUtil;

import unnamed.AppContextHolder;
import unnamed.DebugConfig;
import unnamed.DeviceIdUtil;
import unnamed.ProcessUtil;
import unnamed.ServiceNotifier;

public class Jarvis {


    /**
     * Number of trailing characters replaced by nodeIDSuffix.
     */
    private final static int NODE_ID_SUFFIX_LENGTH = 3;
    // 生成的节点 id 的长度
    public final static int NODE_ID_LENGTH = 32;

    /**
     * Config passed to init. start reads the appID, appSalt, logDir and other extras from it, so
     * it stays null until init runs.
     */
    private static JarvisConfig sdkConfig;
    /**
     * Single holder shared by every static method. It is built when Jarvis is first loaded, and
     * its constructor needs that thread to have a Looper, because the Handler it creates delivers
     * all listener callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    private static final ServiceStatusHolder statusHolder = new ServiceStatusHolder();

    /**
     * Set at the very start of init, so it is true even when init later throws on an empty prefix
     * or returns early without a node ID.
     */
    private static boolean isInit = false;

    /**
     * 获取 Jarvis 代理的状态
     */
    public static JarvisState getJarvisState() {
        // A null context means the holder was never initialized: either Jarvis.init was not
        // called, or it returned before deriving a node ID.
        if (statusHolder.context == null) {
            return JarvisState.IDLE;
        }

        // 主进程直接判断 status 即可
        if (ProcessUtil.isMainProcess()) {
            // Only the main process binds and receives service callbacks, so only there is status
            // kept current.
            return statusHolder.status;
        }

        // Other processes have no binding, so they infer the state from whether the :UPDService
        // process exists.
        return statusHolder.isUPDProcessesRunning(statusHolder.context) ? JarvisState.RUNNING : JarvisState.IDLE;
    }

    public static void init(Application application, JarvisConfig jarvisConfig) {
        isInit = true;
        AppContextHolder.init(application);
        DebugConfig.DEBUG = jarvisConfig.debug;
        // An empty logDir leaves the DebugConfig default in place, though start still passes the
        // raw value to the service.
        if (!TextUtils.isEmpty(jarvisConfig.logDir)) {
            DebugConfig.LOG_DIR = jarvisConfig.logDir;
        }
        sdkConfig = jarvisConfig;

        String nodeIDPrefix = jarvisConfig.nodeIDPrefix;
        if (TextUtils.isEmpty(nodeIDPrefix)) {
            throw new RuntimeException("node id prefix is empty");
        }

        String imei = DeviceIdUtil.getImei();
        // With no usable IMEI (empty or starting with five zeros) and no emulator ID, init stops
        // here. The node ID stays empty, the holder is never initialized, and start returns false.
        // Otherwise the generated ID is cut to its first 32 characters, where substring throws if
        // the ID is shorter. When a suffix is set, the last three characters are then replaced.
        if ((TextUtils.isEmpty(imei) || imei.startsWith("00000")) && TextUtils.isEmpty(DeviceIdUtil.getEmulatorId())) {
            return;
        }

        // 获取节点 id
        String nodeID = DeviceIdUtil.createNodeID(nodeIDPrefix).substring(0, NODE_ID_LENGTH);
        // 当设置了nodeIDSuffix时，则需替换节点 id 的后三位
        NodeIDUtil.nodeID = TextUtils.isEmpty(jarvisConfig.nodeIDSuffix) ? nodeID : replaceLastThreeChars(nodeID, jarvisConfig.nodeIDSuffix);

        // Reached only once a node ID is set. The holder records the context and, in the main
        // process, registers the wake-up receiver and binds if the service process is already
        // alive.
        DebugConfig.reloadDebug();
        statusHolder.init(application);
    }

    /**
     * is jarvis process 判断
     * 当前进程是否是所需的 jarvis 进程
     *
     * @param context A {@link Context} object used to access application assets. 用于访问应用程序的 Context
     * @return If the process name equals the package name followed by ":UPDService" or ":AgentService" then return ture, otherwise, return false. 如果进程名称为包名加 ":UPDService" 或 ":AgentService"，则返回 true，否则，返回 false
     */
    public static boolean isJarvisProcess(Context context) {
        // Compares the process name with the package name plus ":UPDService" or ":AgentService".
        // Any other process, the main one included, gives false.
        if (ProcessUtil.getCurrentProcessName().equals(context.getPackageName()+":UPDService") ||ProcessUtil.getCurrentProcessName().equals(context.getPackageName()+":AgentService")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 替换字符串的最后三个字符
     * @return 替换后的字符串
     */
    private static String replaceLastThreeChars(String originalString, String suffix) {
        // Strings shorter than three characters are returned unchanged, with no suffix applied.
        if (originalString == null || originalString.length() < NODE_ID_SUFFIX_LENGTH) {
            return originalString;
        }
        // Keeps all but the last three characters and appends the whole suffix, whatever its
        // length. For example, a 32-character ID with suffix "ab" becomes 29 + 2 = 31 characters.
        return originalString.substring(0, originalString.length() - NODE_ID_SUFFIX_LENGTH) + suffix;
    }

    public static boolean start(Context context) {
        // An empty node ID means init was not run or found no device ID. Checking it first also
        // keeps sdkConfig, still null without init, from being read.
        if (TextUtils.isEmpty(getNodeID())){
            return false;
        }
        boolean isMainProcess = ProcessUtil.isMainProcess();
        Intent intent = new Intent(context, UPDService.class);
        NotificationProvider notificationProvider = sdkConfig.notificationProvider;
        if (notificationProvider != null) {
            intent.putExtra("notificationConfig", notificationProvider.create(context));
        }

        if (!TextUtils.isEmpty(sdkConfig.appID)) {
            intent.putExtra("KEY_ACCESS_KEY", sdkConfig.appID);
        }
        if (!TextUtils.isEmpty(sdkConfig.appSalt)) {
            intent.putExtra("KEY_SECRET_KEY", sdkConfig.appSalt);
        }
        if (!TextUtils.isEmpty(sdkConfig.uidForAutoBind)) {
            intent.putExtra("KEY_UID_AUTO_BIND", sdkConfig.uidForAutoBind);
        }

        intent.putExtra("KEY_LOG_DIR", sdkConfig.logDir);
        intent.putExtra("KEY_DEBUG", sdkConfig.debug);
        intent.putExtra("KEY_ENV_TYPE", sdkConfig.envType);
        intent.putExtra("KEY_NODE_ID", NodeIDUtil.nodeID);
        intent.putExtra("KEY_APP_CHANNEL", sdkConfig.appChannel);
        intent.putExtra("KEY_ANT_PATH", sdkConfig.antPath);
        // Returns true only when the main process launches and binds. A non-main process can start
        // the service but always gets false.
        if (isMainProcess) {
            // When status is non-IDLE and the service process exists, the service is already up,
            // so nothing is restarted.
            if (statusHolder.status != JarvisState.IDLE && statusHolder.isUPDProcessesRunning(context)) {
                return false;
            }
            // Marks this launch as coming from the main app process, for the service to read.
            intent.putExtra("isStartByApp", true);
            ServiceNotifier.startService(context.getApplicationContext(), intent);
            statusHolder.bindServer(context.getApplicationContext());
            return true;
        } else if (!statusHolder.isUPDProcessesRunning(context)) {
            ServiceNotifier.startService(context.getApplicationContext(), intent);
        }
        return false;
    }

    public static void stop(Context context) {
        // Only the main process holds the binding, so stop does nothing elsewhere.
        if (!ProcessUtil.isMainProcess()) {
            return;
        }
        // unbindServer sets needStop, which stops the holder's disconnect handlers from calling
        // start again.
        statusHolder.stopServer(context.getApplicationContext());
        statusHolder.unbindServer(context.getApplicationContext());
    }

    public static void autoOpenPermission() throws RemoteException {
        // Does nothing if not bound. A RemoteException from the service reaches the caller.
        statusHolder.autoOpenPermission();
    }

    public static String getNodeID() {
        return NodeIDUtil.nodeID;
    }

    public static String getNodeRemark() {
        return statusHolder.getNodeRemark();
    }

    public static NodeState getNodeState() {
        return statusHolder.getNodeState();
    }

    public static String getVendorID() {
        return statusHolder.getVendorID();
    }

    public static boolean isIsInit() {
        return isInit;
    }

    /**
     * is processes running
     */
    public static boolean isProcessesRunning(Context context) {
        return statusHolder.isUPDProcessesRunning(context);
    }

    public static void registerStatusListener(JarvisListener listener) {
        // Listeners are called on the holder's Handler thread when state, node state, remark,
        // errors or extra messages arrive.
        statusHolder.listeners.add(listener);
    }

    public static void unregisterStatusListener(JarvisListener listener) {
        statusHolder.listeners.remove(listener);
    }


    public static void upLoadLog(String logFileUrl, UpLoadLogCallback callback) {
        // The callback gets onError at once if not bound. Otherwise the request runs on a new
        // thread and the result is posted back through the holder's Handler.
        statusHolder.upLoadLog(logFileUrl, callback);
    }


}
