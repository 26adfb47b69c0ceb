/*
 * Stand-in for termux-shared's Errno (obfuscated name yk), because termux-shared is served by no
 * reachable registry. Only the constant the callers read: h, a general failure, whose b() is its code.
 */
package unnamed;

public final class yk {
    public static final yk h = new yk(-1);

    private final int code;

    private yk(int code) {
        this.code = code;
    }

    public int b() {
        return code;
    }
}
