package com.qiniu.qtermux;

public interface TerminalCMDSendListener {
    void onResult(TerminalCMDResult result);
}
