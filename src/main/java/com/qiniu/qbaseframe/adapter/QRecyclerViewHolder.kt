/*
 * Base holder type extending BaseViewHolder; its protected constructor limits creation to
 * subclasses.
 */
package com.qiniu.qbaseframe.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class QRecyclerViewHolder protected constructor(view: View): BaseViewHolder(view)
