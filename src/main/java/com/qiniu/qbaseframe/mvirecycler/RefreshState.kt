package com.qiniu.qbaseframe.mvirecycler

/**
 * 刷新
 *
 */
sealed class RefreshState {
    /**
     * 空闲/刷新完成
     *
     * [error] 错误
     * [sureNoMore] 无更多
     */
    data class Idle(
        val sureNoMore: Boolean = false,
        val error: Throwable? = null,
        val timestamp: Long = System.currentTimeMillis()  // 用于防止状态重复
    ) : RefreshState()

    /**
     * 刷新中
     */
    object Refreshing : RefreshState()

    /**
     * 加载中
     */
    object Loading : RefreshState()

}
