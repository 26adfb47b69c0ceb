package unnamed;

/**
 * Deprecated. A LifecycleOwner whose lifecycle is a LifecycleRegistry.
 */
@Deprecated
public interface LifecycleProvider
        extends androidx.lifecycle.LifecycleOwner {
    androidx.lifecycle.LifecycleRegistry getLifecycle();
}
