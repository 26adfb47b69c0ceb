/*
 * Stand-in for Termux's TerminalSession (terminal-emulator), because that library and its JNI pty
 * are served by no reachable registry. The shell runs as a plain process (ProcessBuilder, stderr
 * merged into stdout). Like a pty it echoes what is written and turns \r into \n; its output goes
 * into a TerminalEmulator screen. The client is called back on the reading thread:
 * onTextChanged after each piece of output, onSessionFinished when the process has ended.
 */
package com.termux.terminal;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.termux.shared.termux.terminal.TermuxTerminalSessionClientBase;

public class TerminalSession {
    private final String shellPath;
    private final String cwd;
    private final String[] args;
    private final String[] env;
    private TermuxTerminalSessionClientBase client = new TermuxTerminalSessionClientBase();
    private TerminalEmulator emulator;
    private Process process;

    public TerminalSession(String shellPath, String cwd, String[] args, String[] env) {
        this.shellPath = shellPath;
        this.cwd = cwd;
        this.args = args;
        this.env = env;
    }

    /** The emulator, created by the first updateSize(). */
    public TerminalEmulator getEmulator() {
        return emulator;
    }

    /** Sets the client to call back. */
    public void updateTerminalSessionClient(TermuxTerminalSessionClientBase client) {
        this.client = client;
    }

    /** Sets the size; the first call creates the screen and starts the shell. */
    public void updateSize(int columns, int rows) {
        // Later calls here change only the column count and tell the shell nothing, while Termux
        // resizes both the emulator and the pty.
        if (emulator != null) {
            emulator.mColumns = columns;
            return;
        }
        emulator = new TerminalEmulator(columns, rows, 2000);
        List<String> command = new ArrayList<>();
        command.add(shellPath);
        Collections.addAll(command, args);
        ProcessBuilder builder = new ProcessBuilder(command).directory(new File(cwd)).redirectErrorStream(true);
        for (String variable : env) {
            int split = variable.indexOf('=');
            builder.environment().put(variable.substring(0, split), variable.substring(split + 1));
        }
        try {
            process = builder.start();
        } catch (IOException e) {
            output(e.getMessage() + "\n");
            client.onSessionFinished(this);
            return;
        }
        new Thread(this::readOutput, "TerminalSession-" + shellPath).start();
    }

    private void readOutput() {
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            for (int read; (read = reader.read(buffer)) != -1; ) {
                output(new String(buffer, 0, read));
            }
            process.waitFor();
        } catch (IOException | InterruptedException ignored) {
        }
        client.onSessionFinished(this);
    }

    /** The screen takes the text and the client is told in one step: no reader sees one without the other. */
    private synchronized void output(String text) {
        synchronized (emulator) {
            emulator.append(text);
            client.onTextChanged(this);
        }
    }

    /** Writes to the shell, echoing the text onto the screen first. */
    public void write(String data) {
        if (process == null) return;
        String input = data.replace('\r', '\n');
        output(input);
        try {
            OutputStream out = process.getOutputStream();
            out.write(input.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException ignored) {
        }
    }

    /** Kills the shell (SIGKILL) if it still runs. */
    public void finishIfRunning() {
        if (process != null) process.destroyForcibly();
    }
}
