/*
 * Callbacks for counted successes and failures, timeouts and retries with their durations, and
 * cancels, plus a snapshot of the totals.
 */
package unnamed;

/**
 * Receives request outcomes and reports them as a StatsSnapshot.
 */
public interface StatsListener {
    void onSuccess(int count);

    void onFailure(int count);

    void onTimeout(long durationMillis);

    void onRetry(long durationMillis);

    void onCancel();

    StatsSnapshot snapshot();
}
