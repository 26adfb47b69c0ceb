package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class DrawableHelper {

    /**
     * Shape 0 and any unrecognised value both produce a rounded corner; only 1 produces a cut one.
     */
    public static CornerTreatment createByType(int shape) {
        return switch (shape) {
            case 0 -> new RoundedCornerTreatment();
            case 1 -> new CutCornerTreatment();
            default -> createDefault();
        };
    }

    public static void setCornerRadius(View view, float cornerRadius) {
        Drawable drawable = view.getBackground();
        // Backgrounds that are not MaterialShapeDrawable, including a null background, are left unchanged.
        if (drawable instanceof MaterialShapeDrawable shapeDrawable) {
            shapeDrawable.setElevation(cornerRadius);
        }
    }

    public static void syncDrawable(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof MaterialShapeDrawable shapeDrawable) {
            updateDrawableFromView(view, shapeDrawable);
        }
    }

    public static void updateDrawableFromView(View forView, MaterialShapeDrawable drawable) {
        // The parent elevation is applied only when the elevation overlay is enabled; otherwise the drawable
        // keeps its current state.
        if (drawable.isElevationOverlayEnabled()) {
            drawable.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(forView));
        }
    }

    public static CornerTreatment createDefault() {
        return new RoundedCornerTreatment();
    }

    public static EdgeTreatment createBaseRenderer() {
        return new EdgeTreatment();
    }

}
