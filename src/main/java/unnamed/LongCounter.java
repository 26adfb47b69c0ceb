/*
 * Contract for a long accumulator: add a value, add one, read the total.
 */
package unnamed;

public interface LongCounter {
    void add(long val);
    void increment();
    long sum();
}
