/*
 * Exposes a range as start and end indices together with a validity check.
 */
package unnamed;

public interface IndexedRange {
    int getStart();

    int getEnd();

    boolean isValid();
}
