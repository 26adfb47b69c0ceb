/*
 * Holds volatile debug settings that are visible across threads, and rebuilds the file logger on
 * demand.
 */
package unnamed;

import com.qiniu.logger.FileLog;
import com.qiniu.logger.Logger;

/**
 * Debug switch and log folder of the SDK, set from JarvisConfig (Jarvis.init) or from the start
 * intent (UPDService, AgentService). An empty LOG_DIR means the "jarvis_log" folder.
 */
public class DebugConfig {
    public static volatile boolean DEBUG = false;
    public static volatile String LOG_DIR = "";

    /**
     * Points the logger at the current log folder.
     */
    public static void reloadDebug() {
        // Each call installs a new FileLog, so a change to LOG_DIR reaches the logger only after
        // this runs again.
        Logger.logImpl = new FileLog(LogDirHolder.get().getLogDir());
    }
}
