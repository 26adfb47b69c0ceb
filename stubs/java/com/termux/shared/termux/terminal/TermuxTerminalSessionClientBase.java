/*
 * Stand-in for termux-shared's TermuxTerminalSessionClientBase, because termux-shared is served by
 * no reachable registry. The client a session calls back; every callback does nothing until
 * overridden.
 */
package com.termux.shared.termux.terminal;

import com.termux.terminal.TerminalSession;

public class TermuxTerminalSessionClientBase {
    public void onTextChanged(TerminalSession changedSession) {
    }

    public void onSessionFinished(TerminalSession finishedSession) {
    }
}
