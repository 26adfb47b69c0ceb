/*
 * Serializable set of four flags; three default to enabled, the file-lock flag to disabled.
 */
package com.qiniu.upd.base.model;

import java.io.Serializable;

public class KeepAliveConfig implements Serializable {
    public boolean isEnablePixelActivity = true;
    public boolean isEnableJobService =  true;
    public boolean isEnableWorkALive = true;
    public boolean isEnableFileLockALive = false;
}
