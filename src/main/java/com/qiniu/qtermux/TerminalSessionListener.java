package com.qiniu.qtermux;

public interface TerminalSessionListener {
    void onSessionFinished();

    void onTextAppend(String text);
}
