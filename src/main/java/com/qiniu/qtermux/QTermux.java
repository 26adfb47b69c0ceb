/*
 * Static entry point over one shared TermuxInner. Callers first call init and then open with a
 * local package path. Commands can be run and sessions created only while the shell is open and no
 * longer opening; each guarded method checks isOpen and isOpening and fails at once otherwise. The
 * synchronous variants wrap the callback forms with a CountDownLatch and block the caller until
 * the callback fires.
 */
package com.qiniu.qtermux;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.termux.shared.errors.Errno;
import com.termux.shared.errors.Error;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.CommandResultCallback;

/**
 * Termux 接口封装
 * 使用方法：
 * <ol>
 *     <li>监听 open 结果，成功的话 isOpen 返回 true</li>
 *     <li>使用 executeCMD 执行一些简单的命令</li>
 *     <li>使用 createTerminalSession 创建一个命令交互终端，用于执行带写入或者动态输出的命令</li>
 * </ol>
 */
public class QTermux {
    @SuppressLint("StaticFieldLeak")
    public final static TermuxInner shell = new TermuxInner();

    /**
     * 是否已经打开，表示是否可供使用
     */
    public static boolean isOpen() {
        return shell.isOpen;
    }

    /**
     * 初始化 Termux
     * @param context 上下文
     */
    public static void init(Context context) {
        shell.checkInit(context);
    }

    /**
     * 打开 Termux
     *
     * @param filePath 传入本地包的路径
     * @param callback 结果回调
     */
    public static synchronized void open(String filePath, Callback callback) {
        // An already open shell reports success immediately, and a second open while one is in
        // progress is rejected with an error rather than queued.
        if (shell.isOpen) {
            callback.onSuccess();
            return;
        }
        if (shell.isOpening) {
            callback.onError("shell.isOpen");
            return;
        }
        shell.open(filePath, new Callback() {
            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 同步方式打开 Termux
     * @param filePath 传入本地包的路径
     */
    public static synchronized void open(String filePath) throws TermuxException {
        // Holds the class lock while waiting, so other open calls wait too, and the callback has
        // to arrive from another thread. Any non-empty error message, including one from an
        // interrupt, becomes a TermuxException; an error with an empty message counts as success.
        final String[] onErrorMsg = {""};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        open(filePath, new Callback() {
            @Override
            public void onSuccess() {
                countDownLatch.countDown();
            }

            @Override
            public void onError(String msg) {
                onErrorMsg[0] = msg;
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            onErrorMsg[0] = e.toString();
        }
        if (!TextUtils.isEmpty(onErrorMsg[0])) {
            throw new TermuxException(onErrorMsg[0]);
        }
    }

    /**
     * 关闭 Termux
     */
    public static void close() {
        // Ignored while closed or still opening, so a close never runs during an open in progress.
        if (!shell.isOpen || shell.isOpening) {
            return;
        }
        shell.close();
    }

    /**
     * 创建一个终端会话
     */
    public static QClientTerminalSession createTerminalSession( String sessionName) {
        // Returns null when the shell is not ready, so callers must check the result.
        if (!shell.isOpen || shell.isOpening) {
            return null;
        }
        return shell.createTerminalSession(sessionName);
    }

    /**
     * 执行命令（外部执行行）
     * @param cmd  命令
     * @param args  命令参数
     * @param callback  命令执行结果回调
     */
    public static void executeCMD(String cmd,  String[] args, String currentWorkDir, CommandResultCallback callback) {
        if (!shell.isOpen || shell.isOpening) {
            // The failure is reported through the callback, synchronously on the caller's thread.
            callback.onResult(new Error(Errno.ERRNO_FAILED.getCode(), "shell == null"));
            return;
        }
        shell.execute(cmd, args, currentWorkDir, callback);
    }

    /**
     * 同步执行命令
     * @param cmd  命令
     * @param args  命令参数
     */
    public static Error executeCMD(String cmd, String[] args, String currentWorkDir) {
        // Returns the Error that the callback delivers, or, on interrupt, an ERRNO_FAILED Error
        // carrying the exception text.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Error[] result = {null};
        executeCMD(cmd, args,currentWorkDir,  it -> {
            result[0] = it;
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            result[0] = new Error(Errno.ERRNO_FAILED.getCode(), e.toString());
        }
        return result[0];
    }

    public static QClientTerminalSession findClientTerminalSessionByName(String sessionName) {
        return shell.findClientTerminalSessionByName(sessionName);
    }

    /**
     * 获取运行中的终端会话列表
     */
    public static List<QClientTerminalSession> getRunningClientSession() {
        // Returns the shell's own list rather than a copy, so it reflects later additions and
        // removals of sessions.
        List<QClientTerminalSession> result = shell.clientTerminalSessions;
        return result;
    }
}
