package com.qiniu.qbaseframe.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Protected constructor means only subclasses can create instances of this holder.
 */
open class QRecyclerViewHolder protected constructor(): BaseViewHolder(null)
