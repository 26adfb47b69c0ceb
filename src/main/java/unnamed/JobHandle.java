package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * Something to dispose, such as a registration; attach disposes it when a job completes.
 */
public interface JobHandle extends DisposableHandle {
}
