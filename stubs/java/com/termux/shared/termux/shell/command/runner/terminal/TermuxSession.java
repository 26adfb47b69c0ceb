/*
 * Stand-in for termux-shared's TermuxSession, because termux-shared is served by no reachable
 * registry. Holds the terminal session it runs; getTerminalSession() returns it.
 */
package com.termux.shared.termux.shell.command.runner.terminal;

import com.termux.terminal.TerminalSession;

public class TermuxSession {
    private final TerminalSession terminalSession;

    public TermuxSession(TerminalSession terminalSession) {
        this.terminalSession = terminalSession;
    }

    public TerminalSession getTerminalSession() {
        return terminalSession;
    }
}
