/*
 * Holds a Job in a final field so Java code can pass it to CoroutineHelpersImpl.
 */
package unnamed;

import kotlinx.coroutines.Job;

/**
 * A kotlinx.coroutines Job as the CoroutineHelpersKt calls take it.
 */
public class JobScope {
    public final Job job;

    public JobScope(Job job) {
        this.job = job;
    }
}
