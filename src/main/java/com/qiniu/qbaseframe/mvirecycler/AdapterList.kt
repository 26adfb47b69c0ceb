/*
 * Exposes a replaceable, mutable list that refreshWithListAdapter replaces or appends loaded items
 * to.
 */
package com.qiniu.qbaseframe.mvirecycler

interface AdapterList< T> {
    fun setList(list: List<T>)
    fun getList(): MutableList<T>
}
