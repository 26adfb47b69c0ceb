/*
 * Stand-in for termux-shared's Error (here under its obfuscated name qb), because termux-shared is
 * served by no reachable registry. Holds the result of a one-shot command: its exit code and its
 * output (or the error message).
 */
package unnamed;

public class qb {
    public final int code;
    public final String message;

    public qb(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
