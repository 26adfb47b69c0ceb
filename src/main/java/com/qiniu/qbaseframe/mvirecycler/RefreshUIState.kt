/*
 * Runs a suspending loader while keeping a LoadState flow in step. The state moves to Loading or
 * Refreshing, then to Idle with the result, or to Idle holding the caught exception, which is then
 * rethrown. The list variants replace the list when refreshing is true and append to it otherwise.
 * When appending, they send an ItemInsert on the channel before the final Idle.
 * CancellationException is an Exception, so cancellation also ends in an error Idle.
 */
package com.qiniu.qbaseframe.mvirecycler

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 刷新
 *
 * - 先将状态置为 [RefreshState.Loading]
 * - 以 [block] 的结果作为数据，状态置为 [RefreshState.Idle]
 * - 出现异常时状态置为带 error 的 [RefreshState.Idle] 并重新抛出
 */
suspend inline fun <T> MutableStateFlow<LoadState<T>>.refresh(
    block: suspend () -> T
) {
    try {
        this.value = value.copy(state = RefreshState.Loading)
        val data = block.invoke()
        // Idle() takes a new timestamp, so repeated Idle values normally compare unequal and the
        // StateFlow still emits them.
        this.value = value.copy(RefreshState.Idle(), data)
    } catch (e: Exception) {
        // Only the state changes; the data from before the call is kept.
        this.value = value.copy(RefreshState.Idle(error = e))
        throw e
    }
}

/**
 * 刷新列表
 *
 * - [refreshing] 为 true 时状态置为 [RefreshState.Loading]，结果替换 [uiState] 中的列表
 * - 否则状态置为 [RefreshState.Refreshing]，结果追加到列表末尾，并向 [changes] 发送 [ListChange.ItemInsert]
 * - 完成后状态置为 [RefreshState.Idle]；异常时记录 error 并重新抛出
 */
suspend inline fun <T> refreshWithList(
    refreshing: Boolean, uiState: MutableStateFlow<LoadState<MutableList<T>>>,
    changes: Channel<ListChange<T>>,
    block: suspend (refreshing: Boolean) -> MutableList<T>
) {
    try {
        uiState.value = uiState.value.copy(if (refreshing) RefreshState.Loading else RefreshState.Refreshing)
        val result = block.invoke(refreshing)

        if (refreshing) uiState.value = uiState.value.copy(RefreshState.Idle(), result)
        else {
            // from is read before addAll, so it is the index of the first new item. For example,
            // 20 held plus 10 loaded gives ItemInsert(20, 10, result).
            val from = uiState.value.data.size
            val count = result.size
            uiState.value.data.addAll(result)
            // send suspends until the channel accepts the change. If send throws, the appended
            // items stay in the list and only the state records the error.
            changes.send(ListChange.ItemInsert(from, count, result))
            // The list was changed in place, so the data reference is unchanged. The new Idle
            // state is what makes the flow emit.
            uiState.value = uiState.value.copy(RefreshState.Idle())
        }

    } catch (e: Exception) {
        uiState.value = uiState.value.copy(state = RefreshState.Idle(error = e))
        throw e
    }
}

/**
 * 刷新列表
 * - 列表保存在 [adapter] 中，[uiState] 的数据保持不变
 **/

suspend inline fun <T, R> refreshWithListAdapter(
    refreshing: Boolean, uiState: MutableStateFlow<LoadState<R>>,
    changes: Channel<ListChange<T>>,
    adapter: AdapterList<T>,  // 数据
    block: suspend (refreshing: Boolean) -> List<T>
) {
    try {
        uiState.value = uiState.value.copy(if (refreshing) RefreshState.Loading else RefreshState.Refreshing)
        val result = block.invoke(refreshing)

        if (refreshing) {
            // The flow's data is carried over untouched, because this variant keeps the list in
            // the adapter.
            val data = uiState.value.data
            adapter.setList(result)
            uiState.value = uiState.value.copy(RefreshState.Idle(), data)
        } else {
            val from = adapter.getList().size
            val count = result.size
            adapter.getList().addAll(result)
            changes.send(ListChange.ItemInsert(from, count, result))
            uiState.value = uiState.value.copy(RefreshState.Idle())
        }
    } catch (e: Exception) {
        uiState.value = uiState.value.copy(RefreshState.Idle(error = e))
        throw e
    }
}

/**
 * 刷新列表
 * - 数据 [R] 实现 **[ListData]**，列表通过其读写
 **/
suspend inline fun <T, R : ListData<T>> refreshWithListData(
    refreshing: Boolean, uiState: MutableStateFlow<LoadState<R>>,
    changes: Channel<ListChange<T>>,
    block: suspend (refreshing: Boolean) -> List<T>
) {
    try {
        uiState.value = uiState.value.copy(if (refreshing) RefreshState.Loading else RefreshState.Refreshing)
        val result = block.invoke(refreshing)
        if (refreshing) {
            // apply changes the existing data object in place and returns it, so the copy holds
            // the same reference.
            val data = uiState.value.data.apply { setItems(result) }
            uiState.value = uiState.value.copy(RefreshState.Idle(), data)
        } else {
            val data = uiState.value.data
            val from = uiState.value.data.getItems().size
            val count = result.size
            data.getItems().addAll(result)
            changes.send(ListChange.ItemInsert(from, count, result))
            uiState.value = uiState.value.copy(RefreshState.Idle())
        }
    } catch (e: Exception) {
        uiState.value = uiState.value.copy(RefreshState.Idle(error = e))
        throw e
    }
}
