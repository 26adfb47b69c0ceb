/*
 * Output sink that Logger forwards to, for debug lines, tagged debug lines and general lines.
 */
package com.qiniu.logger;

public interface ILog {
    void d(String log);
    void d(String tag, String log);
    void log(String log);
}
