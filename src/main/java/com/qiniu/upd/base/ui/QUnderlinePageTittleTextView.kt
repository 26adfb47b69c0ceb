/*
 * Pager title text view for the magicindicator library that reports the bounds of its drawn text,
 * so an indicator can fit the text rather than the whole view. Content left and right are the
 * horizontal centre minus and plus half the measured text width; when the text has line breaks,
 * the longest line is used. Content top and bottom are the vertical centre minus and plus half the
 * font height. mSelectedColor and mNormalColor read and write the same fields as selectedColor and
 * normalColor.
 */
package com.qiniu.upd.base.ui

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

class QUnderlinePageTittleTextView : QUnderlineTittleTextView, IMeasurablePagerTitleView {
    var selectedColor = 0

    var normalColor = 0

    var mSelectedColor: Int
        get() = selectedColor
        set(value) {
            selectedColor = value
        }

    var mNormalColor: Int
        get() = normalColor
        set(value) {
            normalColor = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupView(context)
    }

    /**
     * Centred single line with 10 dp of horizontal padding; overflowing text is ellipsized at the
     * end.
     */
    private fun setupView(context: Context) {
        gravity = Gravity.CENTER
        val padding =
            UIUtil.dip2px(context, 10.0)
        setPadding(padding, 0, padding, 0)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun getContentLeft(): Int {
        var targetText = ""
        val rect = Rect()
        // Example: "Hot\nNew items" splits into "Hot" and "New items", and the longest by
        // character count, "New items", is measured. dropLastWhile removes empty segments left by
        // trailing newlines.
        if (text.toString().contains("\n")) {
            // 多行时按最长的一行计算宽度
            targetText = text.toString().split(Regex("\\n")).dropLastWhile { it.isEmpty() }
                .maxByOrNull { it.length } ?: ""
        } else {
            targetText = text.toString()
        }
        paint.getTextBounds(targetText, 0, targetText.length, rect)
        val contentWidth: Int = rect.width()
        // Example: left 200, width 120 and text width 60 give 200 + 60 - 30 = 230; integer
        // division truncates odd halves.
        return left + width / 2 - contentWidth / 2
    }

    override fun getContentTop(): Int {
        val metrics = paint.fontMetrics
        // fontMetrics.top is negative and bottom positive, so their difference is the full line
        // height. Example: top -30 and bottom 8 give 38, and a height of 100 gives 50 - 19 = 31.
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 - contentHeight / 2).toInt()
    }

    override fun getContentRight(): Int {
        var targetText = ""
        val rect = Rect()
        if (text.toString().contains("\n")) {
            targetText = text.toString().split(Regex("\\n")).dropLastWhile { it.isEmpty() }
                .maxByOrNull { it.length } ?: ""
        } else {
            targetText = text.toString()
        }
        paint.getTextBounds(targetText, 0, targetText.length, rect)
        val contentWidth: Int = rect.width()
        // Mirrors getContentLeft; the same example gives 200 + 60 + 30 = 290.
        return left + width / 2 + contentWidth / 2
    }

    override fun getContentBottom(): Int {
        val metrics = paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        // With the same metrics, this gives 50 + 19 = 69.
        return (height / 2 + contentHeight / 2).toInt()
    }
}
