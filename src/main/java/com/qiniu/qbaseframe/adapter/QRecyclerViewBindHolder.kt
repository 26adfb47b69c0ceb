package com.qiniu.qbaseframe.adapter

import androidx.viewbinding.ViewBinding

/**
 * Adds only the ViewBinding bound on T; behaviour comes from QRecyclerViewHolder.
 */
open class QRecyclerViewBindHolder<T>(val binding: T): QRecyclerViewHolder(binding.root) where T : ViewBinding {

}
