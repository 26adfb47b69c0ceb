package com.qiniu.qbaseframe.adapter

import unnamed.vv0

/**
 * Adds only the vv0 bound on T; behaviour comes from QRecyclerViewHolder.
 */
open class QRecyclerViewBindHolder<T>(): QRecyclerViewHolder() where T : vv0 {

}
