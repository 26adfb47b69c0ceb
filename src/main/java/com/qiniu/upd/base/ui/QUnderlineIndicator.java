/*
 * Underline indicator view for a magicindicator navigator. It holds the line size, offsets, mode
 * and two interpolators, and in onDraw it draws a drawable loaded from resources. initDefaults
 * runs from the constructor: it sets the line height from 8dp and the width from 20dp, both
 * converted to pixels for the context, and loads the drawable. The setters only store values,
 * except that the interpolator setters swap null for a LinearInterpolator. setMode accepts only 0,
 * 1 or 2.
 */
package com.qiniu.upd.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.qiniu.upd.base.R$drawable;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import androidx.core.content.ContextCompat;

public class QUnderlineIndicator extends View implements IPagerIndicator {
    public float lineHeight;
    public float lineWidth;
    public float xOffset;
    public float yOffset;
    public int mode;
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();
    public Drawable underlineDrawable = null;

    public QUnderlineIndicator(Context context) {
        super(context);
        this.initDefaults(context);
    }

    /**
     * Public and final, so it can be called again with another context to reset the size and
     * drawable, but not overridden.
     */
    public final void initDefaults(final Context context) {
        this.lineHeight = UIUtil.dip2px(context, 8.0D);
        this.lineWidth = UIUtil.dip2px(context, 20.0D);
        this.underlineDrawable = ContextCompat.getDrawable(context, R$drawable.shape_q_bottom_line_tittle);
    }

    public void setEndInterpolator(final Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        // A null argument is replaced with a new LinearInterpolator, so this setter never leaves
        // the field null.
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    public void setMode(int mode) {
        // Only the three listed values pass; any other, such as 3 or -1, throws and leaves mode
        // unchanged.
        if (mode == 2 || mode == 0 || mode == 1) {
            this.mode = mode;
            return;
        }
        throw new IllegalArgumentException("mode " + mode + " not supported.");
    }

    public void setStartInterpolator(final Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // Same null handling as setEndInterpolator: null becomes a LinearInterpolator.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return this.endInterpolator;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public int getMode() {
        return this.mode;
    }

    public Interpolator getStartInterpolator() {
        return this.startInterpolator;
    }

    public float getXOffset() {
        return this.xOffset;
    }

    public float getYOffset() {
        return this.yOffset;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Requires underlineDrawable to be non-null, which initDefaults sets from the resource;
        // the drawable is drawn with whatever bounds it already has.
        this.underlineDrawable.draw(canvas);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
