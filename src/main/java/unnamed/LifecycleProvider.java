package unnamed;

/**
 * Deprecated. Combines LifecycleAware with an accessor for the lifecycle object.
 */
@Deprecated
public interface LifecycleProvider
        extends LifecycleAware {
    androidx.lifecycle.i getLifecycle();
}
