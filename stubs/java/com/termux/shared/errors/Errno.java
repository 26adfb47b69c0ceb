/*
 * Stand-in for termux-shared's Errno, because termux-shared is served by no reachable registry.
 * Only the constant the callers read: ERRNO_FAILED, a general failure, whose getCode() is its code.
 */
package com.termux.shared.errors;

public final class Errno {
    public static final Errno ERRNO_FAILED = new Errno(-1);

    private final int code;

    private Errno(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
