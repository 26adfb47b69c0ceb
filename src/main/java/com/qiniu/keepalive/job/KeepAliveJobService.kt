package com.qiniu.keepalive.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.qiniu.upd.base.manager.WakeUpService

/**
 * JobScheduler keep-alive: a periodic job that starts WakeUpService with fromID "KeepAliveJobService".
 */
class KeepAliveJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        WakeUpService.startWakeUpService(this, "KeepAliveJobService")
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = true

    companion object {
        private const val JOB_ID = 0x4a0b

        /** Schedules the job every 15 minutes (the shortest period JobScheduler allows). */
        @JvmStatic
        fun start(context: Context) {
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, KeepAliveJobService::class.java))
                .setPeriodic(15 * 60 * 1000L)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }

        @JvmStatic
        fun cancel(context: Context) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(JOB_ID)
        }
    }
}
