/*
 * Stand-in for termux-shared's TermuxSession (obfuscated name yp0), because termux-shared is
 * served by no reachable registry. Holds the terminal session it runs; c() returns it.
 */
package unnamed;

import com.termux.terminal.a;

public class yp0 {
    private final a terminalSession;

    public yp0(a terminalSession) {
        this.terminalSession = terminalSession;
    }

    public a c() {
        return terminalSession;
    }
}
