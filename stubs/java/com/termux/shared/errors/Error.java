/*
 * Stand-in for termux-shared's Error, because termux-shared is served by no reachable registry.
 * Holds the result of a one-shot command: its exit code and its output (or the error message).
 */
package com.termux.shared.errors;

public class Error {
    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
