/*
 * Holds the node ID shared across the process, empty until Jarvis.init sets it.
 */
package com.qiniu.upd.core.util;

public class NodeIDUtil {
    public static String nodeID = "";
}
