/*
 * Runs as an Android service that loads a plugin from the extras of its start intent, sets it up
 * and starts it, and hands bound clients an AgentBinder. onStartCommand stores the extras and
 * queues loadPlugin once per instance on a single-thread executor; onCreate must already have
 * started the handler thread that restartPlugin posts to. Load or start failures, and some plugin
 * messages, go to restartPlugin, which restarts at once when a network is reported or retries 30 s
 * later on the handler thread. Restarts stop the plugin on the executor and end the process, and
 * the same path rebuilds the start intent from the saved extras. Lifecycle events go to
 * AliyunApmReporter, and failure and low-memory flags go to the "initReport_v2" preferences.
 */
package com.qiniu.upd.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qiniu.iplugin.IPlugin;
import com.qiniu.logger.Logger;
import com.qiniu.upd.core.apm.agent.AgentEventServiceStateChanged;
import com.qiniu.upd.core.event.EventErrorOccurred;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import unnamed.AliyunApmReporter;
import unnamed.AppContextHolder;
import unnamed.DebugConfig;
import unnamed.LogDirHolder;
import unnamed.PluginLoader;

public class AgentService extends Service {

    /**
     * Set only by loadPlugin on the executor thread, and stays null when loading fails; stopPlugin
     * and AgentBinder.sendCMD test it to decide what to do.
     */
    public IPlugin plugin = null;
    /**
     * Set by the first onStartCommand so later start commands to the same instance do not queue a
     * second load; onDestroy clears it.
     */
    public boolean started = false;

    /**
     * A single thread means loadPlugin and stopPlugin never overlap: a stop queued during a load
     * waits for the load to finish.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Extras of the latest start intent. loadPlugin reads them without a null check, so a start
     * command must arrive before the load runs; restartService reuses them to rebuild the intent.
     */
    public Bundle launchExtras = null;

    /**
     * Bound to handlerThread's looper in onCreate; only restartPlugin uses it, for delayed retries
     * while offline.
     */
    public Handler handler = null;

    public final HandlerThread handlerThread = new HandlerThread("AgentService");

    public final AgentBinder agentBinder = new AgentBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("[AgentService]  onBind ");
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onBind",intent.toUri(0)));
        // The same binder also serves as the plugin's listener, so a bound client and the plugin
        // share one AgentBinder.
        return agentBinder.asBinder();
    }

    /**
     * Stops and then detaches, the reverse of loadPlugin's attach-then-start; does nothing when no
     * plugin is loaded.
     */
    private void stopPlugin() {
        if (plugin != null) {
            plugin.stop();
            plugin.detach();
        }
    }

    /**
     * Runs stopPlugin on the executor, so it waits behind any load still queued. It waits at most
     * killTimeOutSec seconds (20 from restartService, 10 from onDestroy), and a timeout or plugin
     * exception is only printed so the process kill still follows.
     */
    public final void killPlugin(long killTimeOutSec) {
        Logger.info("[AgentService] executorService.submit killPlugin");
        try {
            Future<?> future = executor.submit(() -> {
                stopPlugin();
            });
            future.get(killTimeOutSec, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("[AgentService] executorService.submit stop finish");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onCreate",""));
        // The thread must be started before getLooper, or the Handler on the next line would have
        // no looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        AppContextHolder.init(getApplication());
        Logger.info("[AgentService] onCreate");
    }

    /**
     * Returns at once when a plugin is already loaded. Otherwise it loads, chooses a mode, sends
     * CMD_REQUEST_CONFIGURE, attaches with agentBinder as listener, then starts with keys and the
     * log dir.
     */
    private void loadPlugin() {
        if (plugin == null) {
            plugin = PluginLoader.load(getApplicationContext());
            if (plugin == null) {
                // Writes agent_update_failed=true; no code here sets it back to false.
                markUpdateFailed(getApplicationContext(), true);

                // load plugin error
                EventErrorOccurred event = new EventErrorOccurred(1,"load plugin error");
                Logger.eventError(event);
                agentBinder.notifyApp("cmd_notify_running_error",event.toSimpleString());
                restartPlugin("load plugin error");
                return;
            }
            Logger.info("[AgentService]  statPlugin " + plugin.getVersion());
            String accessKey = launchExtras.getString("KEY_ACCESS_KEY", "");
            String secretKey = launchExtras.getString("KEY_SECRET_KEY", "");
            String uid = launchExtras.getString("KEY_UID_AUTO_BIND", "");
            // 0 is normal mode, 1 sends the test-mode command and 2 the beat-mode command. Any
            // other non-zero value sends nothing but still logs the test-mode banner.
            int envType = launchExtras.getInt("KEY_ENV_TYPE", 0);
            if (envType != 0) {
                if (envType == 1) {
                    plugin.sendCMD("cmd_request_test_mode", null);
                }
                if (envType == 2) {
                    plugin.sendCMD("CMD_REQUEST_BEAT_MODE", null);
                }
                Logger.info("========== start agent in test mode " + plugin.getVersion() + " ==========");
            }

            String versionName = launchExtras.getString("KEY_UPD_VERSION", "");
            Map<String, Object> parameterConfig = new HashMap<>();
            parameterConfig.put("KEY_NODE_ID", launchExtras.getString("KEY_NODE_ID"));
            // An absent or empty KEY_UPD_VERSION falls back to the installed package's version
            // name, and the same choice is repeated for clientVersion below.
            if (TextUtils.isEmpty(versionName)) {
                parameterConfig.put("KEY_UPD_VERSION", getVersionName());
            } else {
                parameterConfig.put("KEY_UPD_VERSION", versionName);
            }
            parameterConfig.put("KEY_APP_CHANNEL", launchExtras.getString("KEY_APP_CHANNEL", ""));
            parameterConfig.put("KEY_ANT_PATH", launchExtras.getString("KEY_ANT_PATH", ""));

            // Configuration goes in before attach and start, so the plugin has node id, version,
            // channel and path before it runs.
            plugin.sendCMD("CMD_REQUEST_CONFIGURE", parameterConfig);
            plugin.attach(getApplicationContext(), agentBinder);


            plugin.getVersion();
            HashMap<String, Object> params = new HashMap<>();
            if (TextUtils.isEmpty(versionName)) {
                params.put("clientVersion", getVersionName());
            } else {
                params.put("clientVersion", versionName);
            }
            params.put("clientGitHash", "c15b4aae");
            params.put("KEY_ACCESS_KEY", accessKey);
            params.put("KEY_SECRET_KEY", secretKey);
            params.put("KEY_UID_AUTO_BIND", uid);
            Logger.info("plugin.start  accessKey :" + accessKey);

            // The log directory comes from LogDirHolder, not from the intent's KEY_LOG_DIR.
            params.put("KEY_LOG_DIR", LogDirHolder.get().getLogDir());
            try {
                plugin.start(params);
            } catch (IPlugin.PluginStartException e) {
                e.printStackTrace();
                EventErrorOccurred event = new EventErrorOccurred(0,e.getMessage());
                Logger.eventError(event);
                agentBinder.notifyApp("cmd_notify_running_error",event.toSimpleString());
                restartPlugin(e.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns "0" when the package manager cannot find this package.
     */
    public final String getVersionName() {
        String packageName = getPackageName();
        String versionName = "0";
        try {
            versionName = getApplicationContext().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("MissingPermission")
    public final boolean isNetworkConnected() {
        // a failing check counts as connected
        boolean isConnected = true;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With no active network the capabilities come back null, which gives false, not
                // the fallback.
                final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }


    /**
     * Called only from onStartCommand, guarded by started.
     */
    public final void startPluginAsync() {
        executor.execute(this::loadPlugin);
    }

    /**
     * When connected, the restart thread starts now. Offline, every pending handler callback is
     * cleared first, so repeated failures collapse into one retry 30000 ms (30 s) after the last
     * one. The network is not checked again when that retry fires.
     */
    public final void restartPlugin(String from) {
        boolean isConnected = isNetworkConnected();
        Logger.info("[AgentService] -> reStartPlugin " + from + "  isNetworkConnected " + isConnected);
        Runnable restartRun = () -> {
            restartServiceAsync();
        };
        if (isConnected) {
            restartRun.run();
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(restartRun, 30000);
        }
    }

    private void restartServiceAsync() {
        // A fresh thread is used because restartPlugin may be called on the executor thread itself
        // (from loadPlugin). killPlugin there would wait on its own queue until the timeout.
        new Thread(() -> {
            restartService();
        }).start();
    }

    private void restartService() {
        killPlugin(20);
        // launchExtras is null only before any start command has been handled.
        if (launchExtras != null) {
            Intent intent = new Intent(this, AgentService.class);
            intent.putExtras(launchExtras);
            startService(intent);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onStartCommand","flags="+flags+", startId="+startId+", intent="+intent.toUri(0)));
        // Replaced on every start command, even while a plugin runs, so a later restart uses the
        // newest extras.
        this.launchExtras = intent.getExtras();
        String logDir = intent.getStringExtra("KEY_LOG_DIR");
        boolean isDebug = intent.getBooleanExtra("KEY_DEBUG", false);
        // DEBUG follows each intent, but LOG_DIR is only overwritten by a non-empty value, so an
        // earlier directory survives intents without one.
        if (isDebug) {
            DebugConfig.DEBUG = true;
        } else {
            DebugConfig.DEBUG = false;
        }
        if (logDir != null && !TextUtils.isEmpty(logDir)) {
            DebugConfig.LOG_DIR = logDir;
        }
        DebugConfig.reloadDebug();
        Logger.info("[AgentService] onStartCommand isStarted " + started + "  " + startId);
        if (!started) {
            started = true;
            startPluginAsync();
        }
        // The system will not recreate this service by itself; UPDService's AgentClient starts it
        // again when its pings fail.
        return AgentService.START_NOT_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_COMPLETE sets the low-memory flag; other levels are only reported.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            markLowMemory(getApplicationContext(), true);
        }
        super.onTrimMemory(level);
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onTrimMemory","level="+level));
    }

    @Override
    public void onLowMemory() {
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onLowMemory",""));
        markLowMemory(getApplicationContext(), true);
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("[AgentService]  onUnbind ");
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onUnbind",intent.toUri(0)));
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.info("[AgentService] onDestroy");
        AliyunApmReporter.getInstance().enqueue(new AgentEventServiceStateChanged("onDestroy",""));
        started = false;
        killPlugin(10);
        handlerThread.quit();
        super.onDestroy();
    }

    public final void markUpdateFailed(Context applicationContext, boolean status) {
        SharedPreferences sp = applicationContext.getApplicationContext().getSharedPreferences("initReport_v2", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before restartPlugin, which follows
        // in loadPlugin, can end the process.
        sp.edit().putBoolean("agent_update_failed", status).commit();
    }

    public final void markLowMemory(Context applicationContext, boolean status) {
        SharedPreferences sp = applicationContext.getApplicationContext().getSharedPreferences("initReport_v2", Context.MODE_PRIVATE);
        sp.edit().putBoolean("agent_low_memory", status).commit();
    }

    /**
     * Serves bound clients as a JarvisServer and receives plugin messages as the IPlugin.Listener
     * given to plugin.attach.
     */
    public class AgentBinder extends JarvisServer.JarvisServerStub implements IPlugin.Listener {

        /**
         * Holds only the latest client; a second registerClient replaces the first.
         */
        public JarvisClient pluginCallback = null;

        @Override
        public boolean registerClient(JarvisClient client) throws RemoteException {
            pluginCallback = client;
            // A RemoteException from this greeting goes to the caller of registerClient.
            pluginCallback.onNotify("test", "holle");
            return true;
        }

        /**
         * Messages are dropped while no client is registered; remote errors are printed and
         * swallowed.
         */
        public void notifyApp(String cmdName, String result) {
            Logger.info("[AgentService] sendMsgToAPP " + cmdName);
            if (pluginCallback != null) {
                try {
                    pluginCallback.onNotify(cmdName, result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMsg(String cmdName, String result) {
            // Task-update and running-error messages are forwarded and then trigger a restart;
            // every other message is only forwarded.
            switch (cmdName) {
                case "cmd_notify_task_update":
                case "cmd_notify_running_error":
                    notifyApp(cmdName, result);
                    restartPlugin(cmdName);
                    break;
                default:
                    notifyApp(cmdName, result);
            }
        }

        @Override
        public String sendCMD(String cmdName, Map parameterConfig) throws RemoteException {
            if (plugin != null) {
                if ("cmd_request_check_agent_version_update".equals(cmdName)) {
                    try {
                        Logger.info("[AgentService] onReceive cmd_request_check_agent_version_update");
                        String newMD5 = "";
                        if (parameterConfig != null) {
                            // A value that is not a String throws ClassCastException, which the
                            // catch below prints.
                            newMD5 = (String) parameterConfig.get("key_new_agent_md5");
                        }
                        if (TextUtils.isEmpty(newMD5)) {
                            Logger.info("[AgentService] AgentUpdateMonitor ---> isEmpty(newMD5)");
                            return "";
                        }
                        if (plugin == null) {
                            Logger.info("[AgentService] AgentUpdateMonitor ---> plugin == null");
                            return "";
                        }
                        String currentRunningMD5 = AgentLoader.getInstance().currentMd5;
                        // An empty current MD5 is only logged, so any non-empty new MD5 then
                        // differs and leads to a restart.
                        if (TextUtils.isEmpty(currentRunningMD5)) {
                            Logger.info("[AgentService] AgentUpdateMonitor ---> currentRunningMD5 isEmpty");
                        }
                        Logger.info("[AgentService] AgentUpdateMonitor ---> currentRunningMD5 " + currentRunningMD5 + "  newMD5 " + newMD5);
                        if (newMD5.equals(currentRunningMD5)) {
                            return "";
                        }
                        // A differing MD5 restarts the plugin, and the method still returns "".
                        restartPlugin("agent_update");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("cmd_request_ping_agent".equals(cmdName)) {
                    return "pong form agent plugin";
                } else {
                    return plugin.sendCMD(cmdName, parameterConfig);
                }
            } else if ("cmd_request_ping_agent".equals(cmdName)) {
                return "pong form agent service";
            }
            return "";
        }
    }
}
