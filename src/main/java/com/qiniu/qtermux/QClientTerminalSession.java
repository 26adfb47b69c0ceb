/*
 * Wraps one Termux terminal session so text commands can be sent and their results collected from
 * the screen. setCurrentSession attaches a TermuxSession and installs clientBase as its client.
 * Each text change then runs getText, which reads the rows added since the last call, passes them
 * to all listeners and, while a command is pending, gathers its output until a prompt line marks
 * the end. writeCMD stores the callback and result in the pending fields before writing, and
 * finishPending delivers and clears them. A finished session fails any pending command and drops
 * all listeners.
 */
package com.qiniu.qtermux;

import com.termux.shared.errors.Errno;
import com.termux.shared.termux.shell.command.runner.terminal.TermuxSession;
import com.termux.shared.termux.terminal.TermuxTerminalSessionClientBase;
import com.termux.terminal.TerminalEmulator;
import com.termux.terminal.TerminalSession;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class QClientTerminalSession {
    private String sessionName = "default";
    private TerminalSession terminalSession = null;
    public TermuxSession termuxSession = null;

    /**
     * Only one command is tracked at a time: each writeCMD call with a listener replaces both
     * pending fields.
     */
    private TerminalCMDSendListener pendingCallback = null;

    private TerminalCMDResult pendingResultData = null;

    private final List<TerminalSessionListener> listeners = new LinkedList<>();

    public QClientTerminalSession(String sessionName) {
        this.sessionName =  sessionName;
    }
    public TermuxTerminalSessionClientBase clientBase = new TermuxTerminalSessionClientBase() {
        @Override
        public void onSessionFinished(TerminalSession finishedSession) {
            super.onSessionFinished(finishedSession);
            // State is cleared and the session is removed from the shared shell before listeners
            // hear of it, so isRunning is already false inside their callbacks.
            terminalSession = null;
            termuxSession = null;
            QTermux.shell.removeClientTerminalSession(QClientTerminalSession.this);
            for (TerminalSessionListener listener : listeners) {
                listener.onSessionFinished();
            }
            listeners.clear();
            // A command still waiting when the shell ends gets ERRNO_FAILED's code, together with
            // whatever output had been gathered.
            if (null != pendingCallback) {
                pendingResultData.code = Errno.ERRNO_FAILED.getCode();
                finishPending();
            }
        }

        @Override
        public void onTextChanged(TerminalSession changedSession) {
            getText(changedSession);
        }
    };

    /**
     * Count of active screen rows at the previous read; getText reads only the rows added after
     * it.
     */
    private int lastActive = 0;

    private void getText(TerminalSession session) {
        TerminalEmulator screen = session.getEmulator();
        int currentActive = screen.getScreen().getActiveRows();
        // Starting at row lastActive - currentActive, above the one-row screen, selects just the
        // new lines. E.g. lastActive 5 and currentActive 8 start at row -3.
        String result =
                screen.getScreen().getSelectedText(0, lastActive - currentActive, screen.mColumns, 1);
        // The chunk always starts with a newline and has one trailing newline removed, so
        // listeners can append chunks directly.
        if (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        if (!result.startsWith("\n")) {
            result = "\n" + result;
        }
        lastActive = currentActive;

        for (TerminalSessionListener listener : listeners) {
            listener.onTextAppend(result);
        }

        if (null == pendingCallback) {
            return;
        }

        String[] resultLine = result.split("\n");
        boolean isFinish = false;
        for (String line : resultLine) {
            // 回显的命令行本身不计入输出
            boolean isCMDLine = Pattern
                    .compile("^.*:/.* \\$ " + Pattern.quote(pendingResultData.cmd) + "$")
                    .matcher(line)
                    .matches() || line.endsWith("~ # " + pendingResultData.cmd);
            // A line ending in "#" ends the command with code -100000.
            if (line.endsWith("#")) {
                pendingResultData.code = -100000;
                isFinish = true;
            }
            if (line.endsWith(" $")) {
                // A prompt containing "|:" carries the exit code before it, so "127|:~ $" sets
                // code 127. A plain prompt means 0, and a prefix that does not parse gives
                // -100000.
                if (line.contains("|:")) {
                    String[] split = line.split("\\|:");
                    String codeStr = split[0];
                    try {
                        int code = Integer.parseInt(codeStr);
                        pendingResultData.code = code;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        pendingResultData.code = -100000;
                    }
                } else {
                    pendingResultData.code = 0;
                }
                isFinish = true;
            }

            // 过滤到命令输出行
            if (!isFinish && !isCMDLine) {
                pendingResultData.outPut += line + "\n";
            }
        }
        if (isFinish) {
            finishPending();
        }
    }

    // 先清空再回调，回调里（或被唤醒的 syncWriteCMD 调用方）发出的下一条命令不会被清掉
    private void finishPending() {
        TerminalCMDSendListener callback = pendingCallback;
        TerminalCMDResult resultData = pendingResultData;
        pendingCallback = null;
        pendingResultData = null;
        callback.onResult(resultData);
    }

    /**
     * Unlike onSessionFinished, this path does not call the callback of a pending command.
     */
    public void exit() {
        if (terminalSession == null) {
            return;
        }
        terminalSession.finishIfRunning();
        terminalSession = null;
        termuxSession = null;
        QTermux.shell.removeClientTerminalSession(this);
        for (TerminalSessionListener listener : listeners) {
            listener.onSessionFinished();
        }
        listeners.clear();
    }

    public String readOutputText(int line) {
        if (terminalSession == null) {
            return "";
        }
        TerminalEmulator screen = terminalSession.getEmulator();
        if (screen == null) {
            return "";
        }
        // Selects from row -line down through the visible row, i.e. the last line rows of history
        // plus the screen.
        return screen.getScreen().getSelectedText(0, -line, screen.mColumns, 1);
    }

    public void setCurrentSession(TermuxSession session) {
        this.termuxSession = session;
        this.terminalSession = session.getTerminalSession();
        this.terminalSession.updateTerminalSessionClient(clientBase);
        // Fixes the screen at 200 columns by one row, which getText's row arithmetic relies on.
        terminalSession.updateSize(200, 1);
    }

    /**
     * Blocks until the command finishes or the session ends. The latch is released only from
     * getText, from onSessionFinished or by writeCMD's immediate failure, so calling this on the
     * thread that delivers clientBase callbacks would wait forever. Because it is synchronized,
     * concurrent callers run one at a time.
     */
    public synchronized TerminalCMDResult syncWriteCMD(String cmd) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final TerminalCMDResult[] resultCode = {null};
        writeCMD(cmd, result -> {
            resultCode[0] = result;
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            // An interrupt restores the thread's flag and returns a new result with ERRNO_FAILED's
            // code.
            resultCode[0] = new TerminalCMDResult();
            resultCode[0].code = Errno.ERRNO_FAILED.getCode();
        }
        return resultCode[0];
    }

    /**
     * Writes without tracking a result; the carriage return submits the line.
     */
    public void writeCMD(String cmd) {
        if (terminalSession == null) {
            return;
        }
        terminalSession.write(cmd + "\r");
    }
    /**
     * The listener runs later, from getText or onSessionFinished, once a prompt line or the end of
     * the session is seen.
     */
    public synchronized void writeCMD(String cmd, TerminalCMDSendListener listener) {
        // With no session the listener is called at once, on the caller's thread, with
        // ERRNO_FAILED's code.
        if (terminalSession == null) {
            TerminalCMDResult result = new TerminalCMDResult();
            result.code = Errno.ERRNO_FAILED.getCode();
            listener.onResult(result);
            return;
        }
        this.pendingCallback = listener;
        // The fields are set before the write, so the first screen update for this command already
        // finds them.
        this.pendingResultData = new TerminalCMDResult();
        this.pendingResultData.cmd = cmd;
        terminalSession.write(cmd + "\r");
    }

    public void addListener(TerminalSessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TerminalSessionListener listener) {
        listeners.remove(listener);
    }

    public String getSessionName() {
        return sessionName;
    }

    public boolean isRunning() {
        return this.terminalSession != null;
    }


}
