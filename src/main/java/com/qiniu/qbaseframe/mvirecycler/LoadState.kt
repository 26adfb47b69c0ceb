package com.qiniu.qbaseframe.mvirecycler

/**
 * # LoadState
 *
 */
data class LoadState<T>(val state: RefreshState, val data: T)
