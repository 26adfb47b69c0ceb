package unnamed;

/**
 * The counters of a StatsListener at one moment.
 */
public record StatsSnapshot(long successCount, long timeoutCount, long retryCount, long failureCount,
                            long durationSum, long cancelCount) {
}
