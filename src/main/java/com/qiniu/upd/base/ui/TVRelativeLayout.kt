/*
 * A RelativeLayout that turns on custom child drawing order and hands each order query to
 * tvChildDrawingOrder.
 */
package com.qiniu.upd.base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import unnamed.tvChildDrawingOrder

class TVRelativeLayout : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // getChildDrawingOrder is called during drawing only when this flag is true, so it is set
        // for every constructor.
        this.isChildrenDrawingOrderEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        return tvChildDrawingOrder(this, childCount, i)
    }

}
