/*
 * Closed set of UI requests: a toast message or loading on/off.
 */
package com.qiniu.qbaseframe.vm

sealed class UiEvent {
    data class ShowToast(val msg: String) : UiEvent()
    data class ShowLoading(val show: Boolean) : UiEvent()
}
