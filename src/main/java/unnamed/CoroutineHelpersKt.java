/*
 * Exposes coroutine scope helpers as static methods that each forward their arguments unchanged to
 * the matching CoroutineHelpersImpl method and return its result where there is one. No state is
 * kept here, so call order and behaviour are whatever CoroutineHelpersImpl defines.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineHelpersKt {
    public static final ScopeResult createScope(JobScope jobScope) {
        return CoroutineHelpersImpl.createScope(jobScope);
    }

    /**
     * The mask and marker arguments are passed through as given; their meaning is decided by
     * CoroutineHelpersImpl.createScope$default.
     */
    public static ScopeResult createScope$default(JobScope jobScope, int mask, Object marker) {
        return CoroutineHelpersImpl.createScope$default(jobScope, mask, marker);
    }

    public static final void cancelChildren(
            CoroutineContext coroutineContext,
            CancellationException cancellationException) {
        CoroutineHelpersImpl.cancelChildren(coroutineContext, cancellationException);
    }

    /**
     * As with createScope$default, mask and marker reach CoroutineHelpersImpl unchanged.
     */
    public static void cancelChildren$default(
            CoroutineContext coroutineContext,
            CancellationException cancellationException,
            int mask,
            Object marker) {
        CoroutineHelpersImpl.cancelChildren$default(coroutineContext, cancellationException, mask, marker);
    }

    public static final JobHandle attach(JobScope jobScope, JobHandle jobHandle) {
        return CoroutineHelpersImpl.attach(jobScope, jobHandle);
    }

    public static final void cancelScope(JobScope jobScope) {
        CoroutineHelpersImpl.cancelScope(jobScope);
    }

    public static final void cancelContext(CoroutineContext coroutineContext) {
        CoroutineHelpersImpl.cancelContext(coroutineContext);
    }

    public static final JobScope getContextScope(CoroutineContext coroutineContext) {
        return CoroutineHelpersImpl.getContextScope(coroutineContext);
    }
}
