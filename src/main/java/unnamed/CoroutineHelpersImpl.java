/*
 * Java-callable forms of kotlinx.coroutines job operations that take and return JobScope wrappers;
 * jobs created here come back as ScopeResult.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobKt;

/**
 * The work behind CoroutineHelpersKt, handed on to kotlinx.coroutines' Job functions. In the
 * $default forms bit 1 of mask leaves the optional argument (parent, cause) at its default, null.
 */
public final class CoroutineHelpersImpl {
    /** A new job, a child of jobScope when given. */
    public static ScopeResult createScope(JobScope jobScope) {
        // Job(null) makes a root job; with a parent, cancelling the parent also cancels the new
        // job.
        return new ScopeResult(JobKt.Job(jobScope == null ? null : jobScope.job));
    }

    public static ScopeResult createScope$default(JobScope jobScope, int mask, Object marker) {
        // Example: mask 1 gives createScope(null), a root job, whatever jobScope holds; marker is
        // ignored.
        return createScope((mask & 1) != 0 ? null : jobScope);
    }

    /** Cancels the children of the context's job, leaving the job itself running. */
    public static void cancelChildren(CoroutineContext coroutineContext, CancellationException cancellationException) {
        // A null cause makes kotlinx.coroutines use its default CancellationException.
        JobKt.cancelChildren(coroutineContext, cancellationException);
    }

    public static void cancelChildren$default(CoroutineContext coroutineContext,
            CancellationException cancellationException, int mask, Object marker) {
        cancelChildren(coroutineContext, (mask & 1) != 0 ? null : cancellationException);
    }

    /** Disposes jobHandle when the job completes; the result undoes that. */
    public static JobHandle attach(JobScope jobScope, JobHandle jobHandle) {
        // If the job has already completed, disposeOnCompletion disposes jobHandle at once.
        DisposableHandle handle = JobKt.disposeOnCompletion(jobScope.job, jobHandle);
        // Disposing the returned handle only removes the completion registration; it does not
        // dispose jobHandle.
        return handle::dispose;
    }

    public static void cancelScope(JobScope jobScope) {
        // Cancelling a job that has already completed has no effect.
        jobScope.job.cancel((CancellationException) null);
    }

    /** Cancels the context's job, if it has one. */
    public static void cancelContext(CoroutineContext coroutineContext) {
        JobKt.cancel(coroutineContext, (CancellationException) null);
    }

    /** The job of the context; throws if it has none. */
    public static JobScope getContextScope(CoroutineContext coroutineContext) {
        // JobKt.getJob throws IllegalStateException when the context holds no Job.
        return new JobScope(JobKt.getJob(coroutineContext));
    }
}
