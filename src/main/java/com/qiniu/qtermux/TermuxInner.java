package com.qiniu.qtermux;

import android.content.Context;

import com.termux.shared.errors.Errno;
import com.termux.shared.errors.Error;
import com.termux.shared.termux.shell.command.runner.terminal.TermuxSession;
import com.termux.terminal.TerminalSession;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.CommandResultCallback;

/**
 * Termux 环境：bootstrap 包解压到 files/usr（$PREFIX），files/home 为 $HOME。
 * 会话的提示符为 "<退出码>|:<当前目录> $ "，QClientTerminalSession 据此解析命令结果。
 */
public class TermuxInner {
    public volatile boolean isOpen = false;
    public volatile boolean isOpening = false;
    public final List<QClientTerminalSession> clientTerminalSessions = new CopyOnWriteArrayList<>();
    private Context context;

    public void checkInit(Context context) {
        this.context = context.getApplicationContext();
    }

    private File prefixDir() {
        return new File(context.getFilesDir(), "usr");
    }

    private File homeDir() {
        return new File(context.getFilesDir(), "home");
    }

    /**
     * 在工作线程安装（$PREFIX 不存在时）并打开，结果回调也在该线程
     */
    public void open(String zipPath, Callback callback) {
        isOpening = true;
        new Thread(() -> {
            String error = null;
            try {
                File prefix = prefixDir();
                if (!prefix.isDirectory()) {
                    installBootstrap(new File(zipPath), prefix);
                }
                homeDir().mkdirs();
            } catch (Exception e) {
                error = "bootstrap install failed: " + e;
            }
            isOpen = error == null;
            isOpening = false;
            if (error == null) callback.onSuccess();
            else callback.onError(error);
        }, "TermuxInstaller").start();
    }

    /**
     * 解压到 usr-staging：SYMLINKS.txt 的每行 "目标←链接" 建成符号链接，bin/ 与 libexec/ 下的文件可执行，
     * 完成后改名为 $PREFIX
     */
    private static void installBootstrap(File zip, File prefix) throws IOException {
        File staging = new File(prefix.getPath() + "-staging");
        deleteAll(staging);
        List<String[]> symlinks = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                File target = new File(staging, name);
                if ("SYMLINKS.txt".equals(name)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.contains("←")) symlinks.add(line.split("←"));
                    }
                } else if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(in, target.toPath());
                    if (name.startsWith("bin/") || name.startsWith("libexec/")) target.setExecutable(true);
                }
            }
        }
        for (String[] link : symlinks) {
            File linkFile = new File(staging, link[1]);
            linkFile.getParentFile().mkdirs();
            Files.createSymbolicLink(linkFile.toPath(), Paths.get(link[0]));
        }
        if (!staging.renameTo(prefix)) throw new IOException("cannot move " + staging + " to " + prefix);
    }

    private static void deleteAll(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    /** 会话与单次命令共用的环境变量 */
    private String[] environment() {
        return new String[]{"HOME=" + homeDir(), "PREFIX=" + prefixDir(),
                "PATH=" + prefixDir() + "/bin:" + System.getenv("PATH"), "PS1=$?|:$PWD $ "};
    }

    private String shellPath() {
        for (String path : new String[]{prefixDir() + "/bin/bash", prefixDir() + "/bin/sh", "/system/bin/sh"}) {
            if (new File(path).canExecute()) return path;
        }
        return "/bin/sh";
    }

    public void close() {
        for (QClientTerminalSession session : clientTerminalSessions) {
            session.exit();
        }
        clientTerminalSessions.clear();
        isOpen = false;
    }

    /**
     * 在 $HOME 启动交互 shell，等到第一个提示符（最多 5 秒）再返回
     */
    public QClientTerminalSession createTerminalSession(String sessionName) {
        QClientTerminalSession client = new QClientTerminalSession(sessionName);
        // listed first: a shell that ends at once removes its session again
        clientTerminalSessions.add(client);
        client.setCurrentSession(new TermuxSession(new TerminalSession(shellPath(), homeDir().getPath(), new String[]{"-i"}, environment())));
        for (int i = 0; i < 250 && !client.readOutputText(0).endsWith(" $"); i++) {
            LockSupport.parkNanos(20_000_000L);
        }
        return client;
    }

    /**
     * 在工作线程执行单次命令（不经终端），回调退出码和输出（stdout 与 stderr 合并）
     */
    public void execute(String cmd, String[] args, String cwd, CommandResultCallback callback) {
        new Thread(() -> {
            Error result;
            try {
                List<String> command = new ArrayList<>();
                command.add(cmd);
                if (args != null) Collections.addAll(command, args);
                ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                        .directory(cwd == null ? homeDir() : new File(cwd));
                for (String variable : environment()) {
                    int split = variable.indexOf('=');
                    builder.environment().put(variable.substring(0, split), variable.substring(split + 1));
                }
                Process process = builder.start();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) != -1; ) output.write(buffer, 0, read);
                }
                result = new Error(process.waitFor(), output.toString("UTF-8"));
            } catch (Exception e) {
                result = new Error(Errno.ERRNO_FAILED.getCode(), String.valueOf(e.getMessage()));
            }
            callback.onResult(result);
        }, "TermuxAppShell").start();
    }

    public QClientTerminalSession findClientTerminalSessionByName(String sessionName) {
        for (QClientTerminalSession session : clientTerminalSessions) {
            if (session.getSessionName().equals(sessionName)) return session;
        }
        return null;
    }

    public void removeClientTerminalSession(QClientTerminalSession session) {
        clientTerminalSessions.remove(session);
    }
}
