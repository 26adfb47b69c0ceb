/*
 * Runs as an Android service that apps bind to through AppServer, and that starts and binds
 * AgentService through AgentClient. Commands from apps pass AppServer → AgentClient →
 * AgentService's binder, and agent notifications go back through AgentClient.onNotify → AppServer.
 * onCreate cross-links the two objects. Each start command refreshes debug settings, may broadcast
 * a wake-up, restarts the agent link, shows the notification once per instance and reschedules the
 * update monitor. AgentClient pings the agent every 30 s and rebinds it when the link is lost. The
 * monitor polls an update config every ttl seconds and asks the agent to compare plugin MD5s.
 */
package com.qiniu.upd.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.logger.Logger;
import com.qiniu.upd.core.apm.upd.UPDEventRequestJarvisConf;
import com.qiniu.upd.core.apm.upd.UPDEventServiceStateChanged;
import com.qiniu.upd.core.model.AppUpdInfo;
import com.qiniu.upd.core.model.Apps;
import com.qiniu.upd.core.model.JarvisUpdConf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AliyunApmReporter;
import unnamed.AppContextHolder;
import unnamed.DebugConfig;
import unnamed.ServiceGuard;
import unnamed.ServiceNotifier;

public class UPDService extends Service {

    public static final String TAG = "[UPDService]";

    /**
     * When this extra is false or missing, onStartCommand broadcasts ACTION_WAKE_UP to this
     * package.
     */
    public static final String KEY_START_BY_APP = "isStartByApp";
    public static final String ACTION_WAKE_UP = "action_wake_up";

    private final AgentClient agentClient = new AgentClient();
    private final AppServer appServer = new AppServer();

    private Handler agentLoaderHandler;

    private final HandlerThread handlerThread = new HandlerThread("UPDService");

    private static final int DEFAULT_TTL = 60;
    /**
     * Seconds between update checks. It is replaced by the config's ttl when that is positive, so
     * a ttl of 300 gives 300000 ms, and 0 or less gives 60.
     */
    private int ttl = DEFAULT_TTL;
    /**
     * Makes ServiceNotifier.show run once per service instance.
     */
    private boolean hasShowNotify = false;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG + " onBind ");
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onBind",intent.toUri(0)));
        return appServer.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG + "onCreate ");
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onCreate",""));
        handlerThread.start();
        agentLoaderHandler = new Handler(handlerThread.getLooper());
        AppContextHolder.init(getApplication());
        ServiceGuard.start(this);
        // Both links are set before any start command, so commands and notifications can flow both
        // ways from the first bind.
        agentClient.appServer = appServer;
        appServer.agentClient = agentClient;
        hasShowNotify = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onLowMemory",""));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onTrimMemory","level="+level));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG + "onUnbind ");
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onUnbind",intent.toUri(0)));
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onDestroy",""));
        hasShowNotify = false;
        Logger.info(TAG + "onDestroy ");
        ServiceGuard.stop();
        stopApkUpdateMonitor();
        agentClient.stop();
        super.onDestroy();
        handlerThread.quit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        boolean isByApp = intent.getBooleanExtra(KEY_START_BY_APP, false);
        AliyunApmReporter.getInstance().enqueue(new UPDEventServiceStateChanged("onStartCommand","isByApp="+isByApp+", flags="+flags+", startId="+startId+", intent="+intent.toUri(0)));
        // The extras later passed to AgentService therefore carry false for this key.
        intent.putExtra(KEY_START_BY_APP, false);
        String logDir = intent.getStringExtra("KEY_LOG_DIR");
        boolean isDebug = intent.getBooleanExtra("KEY_DEBUG", false);
        if (isDebug) {
            DebugConfig.DEBUG = true;
        } else {
            DebugConfig.DEBUG = false;
        }
        if (logDir != null && !TextUtils.isEmpty(logDir)) {
            DebugConfig.LOG_DIR = logDir;
        }
        DebugConfig.reloadDebug();
        Logger.info(TAG + "onStartCommand " + isByApp);
        if (!isByApp) {
            Intent wakeUpIntent = new Intent(ACTION_WAKE_UP);
            wakeUpIntent.setPackage(getPackageName());
            sendBroadcast(wakeUpIntent);
        }
        // Runs on every start command; it replaces context and extras but binds again only when no
        // binder is held.
        agentClient.start(this, intent.getExtras());
        if (!hasShowNotify) {
            ServiceNotifier.show(this, intent);
            hasShowNotify = true;
        }
        // Clears any pending check, so each start command pushes the next check ttl seconds later.
        startAgentUpdateMonitor();
        // After a kill, the system restarts the service with the last intent, which is why intent
        // is used here without a null check.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Client side of the AgentService link: the ServiceConnection for the bind and the
     * JarvisClient that AgentBinder calls back.
     */
    public static class AgentClient extends JarvisClient.JarvisClientStub implements ServiceConnection {

        public AppServer appServer = null;
        public Context context = null;
        /**
         * null means not linked. It is cleared on disconnect, dead or null binding, a remote
         * error, a failed ping or stop; pingAgent treats null as a signal to rebind.
         */
        public JarvisServer serviceBinder = null;
        public boolean stopped = false;
        public Bundle launchExtras = null;
        public ScheduledExecutorService scheduler;
        /**
         * Counts consecutive pings answered by AgentService with no plugin loaded.
         */
        public int pingMissCount = 0;


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG + "[AgentClient] " + " -> onServiceConnected");
            serviceBinder = JarvisServer.JarvisServerStub.asInterface(service);
            try {
                // Registering makes AgentBinder send its notifications to onNotify below.
                serviceBinder.registerClient(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG + "[AgentClient] " + " -> onServiceDisconnected");
            serviceBinder = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Logger.info(TAG + "[AgentClient] " + " -> onBindingDied");
            serviceBinder = null;
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Logger.info(TAG + "[AgentClient] " + " -> onNullBinding");
            serviceBinder = null;
        }

        @Override
        public void onNotify(String cmdName, String message) {
            Logger.info(TAG + "[AgentClient] " + " -> onNotify " + cmdName);
            if (appServer != null) {
                appServer.notifyApp(cmdName, message);
            }
        }

        public String sendCmdToAgent(String cmd, Map parameterConfig) {
            // A local copy, because the scheduler thread may null the field between the check and
            // the call.
            JarvisServer binder = serviceBinder;
            if (binder != null) {
                try {
                    return binder.sendCMD(cmd, parameterConfig);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.info(TAG + "[AgentClient] sendCMD2Agent --catch -RemoteException");
                    serviceBinder = null;
                    return "";
                }
            } else {
                return "";
            }
        }

        /**
         * Runs on the scheduler thread. A missing binder triggers a rebind. An empty reply, or
         * four service-only replies in a row (count 4 > 3, about 2 minutes at 30 s), drops the
         * binder, so the next tick calls start, which resets the count and binds again.
         */
        private void pingAgent() {
            Logger.info(TAG + "[AgentClient]  scheduleAtFixedRate " + (serviceBinder == null));
            if (stopped) {
                return;
            }
            if (serviceBinder == null) {
                start("scheduler");
            } else {
                try {
                    String result = serviceBinder.sendCMD("cmd_request_ping_agent", null);
                    Logger.info(TAG + "[AgentClient]  ping result =" + result);
                    if (TextUtils.isEmpty(result)) {
                        throw new Exception("ping result is null....");
                    }
                    // the service answers by itself while no plugin is loaded
                    if ("pong form agent service".equals(result)) {
                        pingMissCount = pingMissCount + 1;
                    } else {
                        pingMissCount = 0;
                    }
                    if (pingMissCount > 3) {
                        throw new Exception("pingAmissCount 此次太多了 ...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info(TAG + "[AgentClient]  ping agent error ->" + e.getClass().getSimpleName() + ":" + e.getMessage());
                    serviceBinder = null;
                }
            }
        }

        /**
         * The scheduler is created once and is null again only after stop. The first ping comes 60
         * s after start, then every 30 s.
         */
        public void start(Context context, Bundle launchExtras) {
            this.context = context;
            this.launchExtras = launchExtras;
            start("AgentClient.start()");
            if (scheduler != null){
                return;
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(this::pingAgent,60000,30000,TimeUnit.MILLISECONDS);
        }

        /**
         * Synchronized because it is called from the main thread and from the scheduler thread. It
         * returns early when already linked or when no context is set yet.
         */
        public final synchronized void start(String from) {
            pingMissCount = 0;
            Logger.info(TAG + "[AgentClient]" + " tryStart ---serviceBinder==null?->" + (serviceBinder == null) + " from " + from);
            if (serviceBinder != null) {
                return;
            }
            if (context == null) {
                return;
            }
            stopped = false;
            try {
                // Drops any stale connection first; the exception thrown when nothing is bound is
                // swallowed.
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(context, AgentService.class);
                intent.putExtras(launchExtras);
                // Starting before binding delivers the extras to AgentService.onStartCommand and
                // keeps it alive after an unbind.
                context.startService(intent);
                context.bindService(intent, this, Context.BIND_IMPORTANT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing before start has set a context. It marks the client stopped so queued pings
         * return, stops and unbinds AgentService, then shuts the scheduler down.
         */
        public void stop() {
            Logger.info(TAG + "[AgentClient] -> stop");
            if (context == null) {
                return;
            }
            stopped = true;
            serviceBinder = null;
            try {
                context.stopService(new Intent(context, AgentService.class));
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scheduler != null) {
                try {
                    scheduler.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scheduler = null;
            }
        }
    }

    /**
     * Binder handed to apps: it relays their commands to the agent and passes agent notifications
     * to the one registered app client.
     */
    public static class AppServer extends JarvisServer.JarvisServerStub {

        public JarvisClient pluginCallback = null;
        public AgentClient agentClient = null;

        @Override
        public boolean registerClient(JarvisClient client) throws RemoteException {
            Logger.info(TAG + "[AppServer] " + " -> bindUPDLocal ");
            pluginCallback = client;
            pluginCallback.onNotify("test", "holle");
            return true;
        }

        public void notifyApp(String cmdName, String result) {
            Logger.info(TAG + "[AppServer] " + " -> sendMsgToAPP " + cmdName);
            if (pluginCallback != null) {
                try {
                    pluginCallback.onNotify(cmdName, result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns "" when no AgentClient is linked or the agent binder is missing.
         */
        @Override
        public String sendCMD(String cmdName, Map parameterConfig) {
            Logger.info(TAG + "[AppServer] " + " -> sendCMD " + cmdName);
            if (agentClient != null) {
                return agentClient.sendCmdToAgent(cmdName, parameterConfig);
            } else {
                return "";
            }
        }
    }

    /**
     * Clears all pending callbacks and posts a runnable that reposts itself every ttl seconds.
     * Each run reads the config, updates ttl and, inside the config's time range, sends the
     * "pluginapk" alter MD5 to the agent, which restarts its plugin when that MD5 differs.
     */
    public void startAgentUpdateMonitor() {
        Logger.info("[AgentLoader] AgentUpdateMonitor ");
        agentLoaderHandler.removeCallbacksAndMessages(null);
        agentLoaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread. When pair.first is null, pair.second is what gets
                // reported.
                Pair<JarvisUpdConf, String> pair = AgentLoader.getJarvisUpdConf();
                JarvisUpdConf conf = pair.first;
                if (conf != null) {
                    ttl = conf.getTtl() > 0 ? conf.getTtl() : DEFAULT_TTL;
                    AliyunApmReporter.getInstance().enqueue(new UPDEventRequestJarvisConf(true,"ttl="+ttl));
                    try {
                        boolean isInTimeRange = AgentLoader.isInTimeRange(conf.getUpdTimeRange());
                        if (isInTimeRange) {
                            Apps apps = conf.getApps().get("pluginapk");
                            if (apps != null) {
                                AppUpdInfo info = apps.getAlter();
                                // A null info throws here, and the catch below prints it.
                                Logger.info("[AgentLoader] AgentUpdateMonitor - getJarvisUpdConf " + info.md5+" ");
                                HashMap<String,Object> parameterConfig = new HashMap<>();
                                parameterConfig.put("key_new_agent_md5", info.md5);
                                agentClient.sendCmdToAgent("cmd_request_check_agent_version_update", parameterConfig);
                            } else {
                                Logger.info("[AgentLoader] AgentUpdateMonitor - getJarvisUpdConf info is  null ");
                            }
                        } else {
                            Logger.info("Not in upd time range.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info("[AgentLoader] AgentUpdateMonitor - Exception " + e.getMessage());
                    }
                } else {
                    AliyunApmReporter.getInstance().enqueue(new UPDEventRequestJarvisConf(false,pair.second));
                    Logger.info("[AgentLoader] AgentUpdateMonitor - getJarvisUpdConf  null ");
                }
                // Reposts with the ttl just read, whether the check succeeded or not.
                agentLoaderHandler.postDelayed(this, 1000L * ttl);
            }
        }, 1000L * ttl);
    }

    private void stopApkUpdateMonitor() {
        // Also removes the self-reposted runnable, which ends the polling loop.
        agentLoaderHandler.removeCallbacksAndMessages(null);
    }
}
