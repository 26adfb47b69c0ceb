package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableHelper {

    /**
     * Shape 0 and any unrecognised value both produce vf0; only 1 produces ye.
     */
    public static fe createByType(int shape) {
        return switch (shape) {
            case 0 -> new vf0();
            case 1 -> new ye();
            default -> createDefault();
        };
    }

    public static void setCornerRadius(View view, float cornerRadius) {
        Drawable drawable = view.getBackground();
        // Backgrounds that are not h30, including a null background, are left unchanged.
        if (drawable instanceof h30 shapeDrawable) {
            shapeDrawable.a0(cornerRadius);
        }
    }

    public static void syncDrawable(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof h30 shapeDrawable) {
            updateDrawableFromView(view, shapeDrawable);
        }
    }

    public static void updateDrawableFromView(View forView, h30 drawable) {
        // The view-derived value is applied only when S() reports true; otherwise the drawable
        // keeps its current state.
        if (drawable.S()) {
            drawable.f0(yx0.m(forView));
        }
    }

    public static fe createDefault() {
        return new vf0();
    }

    public static tj createBaseRenderer() {
        return new tj();
    }

}
