/*
 * Accumulates request statistics in six counters that the listener callbacks add to, then reads
 * them back as a StatsSnapshot. Success and failure callbacks add a batch count. Timeout and retry
 * callbacks each count one event and add its duration into one shared durationSum, so that sum
 * covers both kinds together. Cancels carry no duration. merge folds another listener's snapshot
 * into these counters.
 */
package unnamed;

import com.google.common.cache.LongAddables;

public final class RequestStatsCollector implements StatsListener {
    public final LongCounter successCount = LongAddables.create();
    public final LongCounter timeoutCount = LongAddables.create();
    public final LongCounter retryCount = LongAddables.create();
    public final LongCounter failureCount = LongAddables.create();
    public final LongCounter durationSum = LongAddables.create();
    public final LongCounter cancelCount = LongAddables.create();

    @Override
    public void onSuccess(int count) {
        this.successCount.add(count);
    }

    @Override
    public void onFailure(int count) {
        this.failureCount.add(count);
    }

    @Override
    public void onTimeout(long durationMillis) {
        this.timeoutCount.increment();
        this.durationSum.add(durationMillis);
    }

    @Override
    public void onRetry(long durationMillis) {
        this.retryCount.increment();
        this.durationSum.add(durationMillis);
    }

    @Override
    public void onCancel() {
        this.cancelCount.increment();
    }

    @Override
    public StatsSnapshot snapshot() {
        return new StatsSnapshot(
                saturate(this.successCount.sum()),
                saturate(this.timeoutCount.sum()),
                saturate(this.retryCount.sum()),
                saturate(this.failureCount.sum()),
                saturate(this.durationSum.sum()),
                saturate(this.cancelCount.sum())
        );
    }

    public void merge(StatsListener snapshot) {
        StatsSnapshot statsSnapshot = snapshot.snapshot();
        this.successCount.add(statsSnapshot.successCount());
        this.timeoutCount.add(statsSnapshot.timeoutCount());
        this.retryCount.add(statsSnapshot.retryCount());
        this.failureCount.add(statsSnapshot.failureCount());
        this.durationSum.add(statsSnapshot.durationSum());
        this.cancelCount.add(statsSnapshot.cancelCount());
    }

    /**
     * A total that grew past Long.MAX_VALUE wraps to a negative value, for example Long.MAX_VALUE
     * + 1 becomes Long.MIN_VALUE, and it is reported as Long.MAX_VALUE instead.
     */
    public static long saturate(long l) {
        return l < 0 ? Long.MAX_VALUE : l;
    }
}
