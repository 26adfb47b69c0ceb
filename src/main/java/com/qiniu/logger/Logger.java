/*
 * Static logging front end. Every method formats a tagged line and hands it to the shared ILog in
 * logImpl, and does nothing while logImpl is null. Event methods join a channel tag, the event's
 * simple class name and its toSimpleString. Agent methods join "[agent]", an optional level tag
 * and a Category tag. Debug-level calls go to ILog.d and all others to ILog.log.
 */
package com.qiniu.logger;

/**
 * <p> 输出的日志类型:
 * <ul>
 *     <li> 埋点信息 </li>
 *     <li> 错误信息 </li>
 * </ul></p>
 *
 */
public class Logger {
    /**
     * Must be assigned before any output appears; until then every method returns silently. Each
     * call reads it again, so it can be replaced at runtime.
     */
    public static ILog logImpl;
    private static final String PREFIX_AGENT = "[ant]";

    /**
     * Subsystem tags for the agent methods; toString yields the bracketed text, e.g. TASK gives
     * "[task]".
     */
    public enum Category {
        TASK("[task]"),
        ;

        private final String name;
        Category(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Logs the event under the info channel.
     *
     */
    @Deprecated
    public static void event(EventBase event){
        if(logImpl == null){
            return;
        }
        // For an event class named LoginEvent whose toSimpleString returns "(id=3)", the line is
        // "[Event-info]: LoginEvent(id=3)". A null event throws NullPointerException once logImpl
        // is set.
        logImpl.log("[Event-info]: "+event.getClass().getSimpleName()+event.toSimpleString());
    }

    /**
     * Logs the event under the info channel.
     *
     */
    @Deprecated
    public static void eventInfo(EventBase event){
        if(logImpl == null){
            return;
        }
        // Same output as event, except that there is no space after the colon.
        logImpl.log("[Event-info]:" + event.getClass().getSimpleName()+event.toSimpleString());
    }


    public static void info(String log){
        if(logImpl == null){
            return;
        }
        logImpl.log("[Info]: "+ log);
    }
    /**
     * Logs the event under the lifecycle channel.
     *
     */
    @Deprecated
    public static void eventLifecycle(EventBase event){
        if(logImpl == null){
            return;
        }
        logImpl.log("[Event-Lifecycle]:" + event.getClass().getSimpleName()+event.toSimpleString());
    }

    /**
     * Logs the event under the warn channel.
     *
     */
    @Deprecated
    public static void eventWarn(EventBase event){
        if(logImpl == null){
            return;
        }
        logImpl.log("[Event-Warn]-------->" + event.getClass().getSimpleName()+event.toSimpleString());
    }

    /**
     * Logs how many times a scheduler ran.
     *
     */
    @Deprecated
    public static void eventSuccessScheduler(String schedulerName, int times){
        if(logImpl == null){
            return;
        }
        // E.g. name "sync" and times 4 give "[Scheduler] ->  name:sync times: 4".
        logImpl.log("[Scheduler] ->  name:"+ schedulerName +" times: "+times);
    }

    public static void error(String log) {
        if(logImpl == null){
            return;
        }
        logImpl.log("[Error]: "+ log);
    }

    /**
     * Logs the event under the error channel.
     *
     */
    @Deprecated
    public static void eventError(EventBase event){
        if(logImpl == null){
            return;
        }
        logImpl.log("[Event-Error]--------->" + event.getClass().getSimpleName()+event.toSimpleString());
    }

    @Deprecated
    public static void d(String log) {
        if(logImpl == null){
            return;
        }
        logImpl.d(log);
    }

    @Deprecated
    public static void d(String tag, String log) {
        if(logImpl == null){
            return;
        }
        logImpl.d(tag, log);
    }

//=================================inner====================================


    public void log(String log) {
        // Unlike the other methods this one is an instance method, and it passes the text on with
        // no prefix.
        if(logImpl == null){
            return;
        }
        logImpl.log(log);
    }


//=================================agent====================================

    public static void agentDebug(Category category, String message) {
        if (logImpl == null) {
            return;
        }
        // The only agent method routed to ILog.d. E.g. TASK with "started" gives
        // "[agent][task]started", with no separator before the message.
        logImpl.d("[agent]" + category.toString() + message);
    }

    public static void agentInfo(Category category, String message) {
        if (logImpl == null) {
            return;
        }
        logImpl.log("[agent]" + category.toString() + message);
    }

    public static void agentWarn(Category category, String message) {
        if (logImpl == null) {
            return;
        }
        // Warn and error also use ILog.log and differ from agentInfo only by the leading level
        // tag, e.g. "[warning][agent][task]...".
        logImpl.log("[warning][agent]" + category.toString() + message);
    }

    public static void agentError(Category category, String message) {
        if (logImpl == null) {
            return;
        }
        logImpl.log("[error][agent]" + category.toString() + message);
    }
}
