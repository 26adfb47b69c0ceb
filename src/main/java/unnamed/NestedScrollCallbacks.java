/*
 * Hooks for the stages of a nested scroll: start, accept and stop, then pre-scroll with a consumed
 * array and scroll with consumed and unconsumed deltas.
 */
package unnamed;

import android.view.View;

public interface NestedScrollCallbacks {
    boolean startNestedScroll(View child, View target, int axes, int type);

    void stopNestedScroll(View child, int type);

    void acceptNestedScroll(View child, View target, int axes, int type);

    void preNestedScroll(View target, int dx, int dy, int[] consumed, int type);

    void nestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
}
