/*
 * Draws a drawable band under a text view's text and lets callers switch it on or off. Each
 * constructor loads the drawable. onMeasure then sizes it to the padded width, and onDraw paints
 * it behind the text while showLine is set.
 */
package com.qiniu.upd.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norsatia.android.appstarter.R

/**
 * 带底线的标题
 */
open class QUnderlineTittleTextView : AppCompatTextView {
    private lateinit var bottomLine: Drawable

    var showLine = true
        set(value) {
            field = value
            // Redraws right away, so a change shows without waiting for a layout pass.
            invalidate()
        }

    constructor(context: Context) : super(context) {
        initBottomLine()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initBottomLine()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initBottomLine()
    }

    override fun onDraw(canvas: Canvas) {
        if (showLine) {
            bottomLine.draw(canvas)
        }
        // The line is drawn first, so the text from super.onDraw is painted over it.
        super.onDraw(canvas)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lineLeft = this.paddingLeft
        val lineRight = this.measuredWidth - this.paddingRight
        val baselineY = this.baseline
        // The band spans the padded width and reaches 10 px above and below the baseline. For
        // example, width 300, padding 16 on each side and baseline 40 give bounds 16, 30, 284, 50.
        bottomLine.setBounds(lineLeft, baselineY - 10, lineRight, baselineY + 10)
    }

    private fun initBottomLine() {
        bottomLine = ContextCompat.getDrawable(context, R.drawable.shape_q_bottom_line_tittle)!!
    }
}
