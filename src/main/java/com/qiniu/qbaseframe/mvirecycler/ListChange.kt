/*
 * Reports appended items: from is the old list size, and count is the number of items added.
 */
package com.qiniu.qbaseframe.mvirecycler

/**
 * # List 数据变更
 *
 */
sealed class ListChange<T> {
    data class ItemInsert<T>(val from: Int, val count: Int, val list: List<T>) : ListChange<T>()
}
