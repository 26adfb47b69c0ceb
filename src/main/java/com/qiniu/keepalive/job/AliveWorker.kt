package com.qiniu.keepalive.job

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.qiniu.upd.base.manager.WakeUpService
import java.util.concurrent.TimeUnit

/**
 * WorkManager keep-alive: unique periodic work that starts WakeUpService with fromID "AliveWorker".
 */
class AliveWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        WakeUpService.startWakeUpService(applicationContext, "AliveWorker")
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "AliveWorker"

        @JvmStatic
        fun start(context: Context) {
            val request = PeriodicWorkRequestBuilder<AliveWorker>(15, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
