/*
 * Stand-in for termux-shared's TermuxTerminalSessionClientBase (obfuscated name eq0), because
 * termux-shared is served by no reachable registry. The client a session calls back; every
 * callback does nothing until overridden.
 */
package unnamed;

import com.termux.terminal.a;

public class eq0 {
    public void onTextChanged(a changedSession) {
    }

    public void onSessionFinished(a finishedSession) {
    }
}
