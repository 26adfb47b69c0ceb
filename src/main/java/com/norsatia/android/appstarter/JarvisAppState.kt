/*
 * Models the app-starter lifecycle as a closed set of states: download progress, download outcome
 * with path and message, and idle, launching, installing and failed.
 */
package com.norsatia.android.appstarter

sealed class JarvisAppState {
    data class Downloading(val process: Float) : JarvisAppState()
    data class Downloaded(val success: Boolean, val filePath: String, val msg: String = "") :
        JarvisAppState()

    object IdleState : JarvisAppState()
    object LaunchingState : JarvisAppState()
    object InstallingState : JarvisAppState()
    object FailedState : JarvisAppState()
}
