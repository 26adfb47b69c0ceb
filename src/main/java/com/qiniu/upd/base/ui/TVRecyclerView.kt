/*
 * A RecyclerView that turns on custom child drawing order and lets tvChildDrawingOrder pick the
 * child for each drawing slot.
 */
package com.qiniu.upd.base.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import unnamed.tvChildDrawingOrder

class TVRecyclerView : RecyclerView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // If this flag is not set, the framework skips getChildDrawingOrder and draws children in
        // index order.
        this.isChildrenDrawingOrderEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        return tvChildDrawingOrder(this, childCount, i)
    }

}
