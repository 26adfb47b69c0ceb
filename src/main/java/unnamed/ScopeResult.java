/*
 * Keeps the CompletableJob type in its constructor, while JobScope stores it as a plain Job.
 */
package unnamed;

import kotlinx.coroutines.CompletableJob;

/**
 * A job made by CoroutineHelpersKt.createScope; it can be completed by hand and used as a JobScope.
 */
public final class ScopeResult extends JobScope {
    public ScopeResult(CompletableJob job) {
        super(job);
    }
}
