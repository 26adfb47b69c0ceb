/*
 * Forwards to KeepAliveManager with the context from AppContextHolder, which must be initialized
 * first.
 */
package unnamed;

/**
 * Name of the current process (e.g. "<package>:UPDService")
 */
public class ProcessUtil {

    public static String getCurrentProcessName() {
        return KeepAliveManager.getCurrentProcessName(AppContextHolder.getContext());
    }

    public static boolean isMainProcess() {
        return KeepAliveManager.isMainProcess(AppContextHolder.getContext());
    }
}
