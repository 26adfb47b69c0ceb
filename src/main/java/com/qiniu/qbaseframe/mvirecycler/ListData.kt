/*
 * Lets a state object hold a list that refreshWithListData can replace or extend.
 */
package com.qiniu.qbaseframe.mvirecycler

interface ListData<T> {
    fun setItems(list: List<T>)
    fun getItems(): MutableList<T>
}
