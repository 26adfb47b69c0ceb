/*
 * Wraps a TimeInterpolator and mirrors its output around 1.
 */
package unnamed;

import android.animation.TimeInterpolator;

public class ReversingInterpolator implements TimeInterpolator {

    public static TimeInterpolator reverseIf(boolean condition, TimeInterpolator sourceInterpolator) {
        // A true condition returns the source unchanged; only false wraps it.
        return condition ? sourceInterpolator : new ReversingInterpolator(sourceInterpolator);
    }

    public final TimeInterpolator wrapped;

    public ReversingInterpolator(TimeInterpolator wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public float getInterpolation(float progress) {
        // If the wrapped interpolator gives 0.25, the result is 0.75; progress itself is passed
        // through unchanged.
        return 1 - wrapped.getInterpolation(progress);
    }

}
