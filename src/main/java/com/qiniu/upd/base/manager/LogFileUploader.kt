/*
 * Polls a server for a per-node log-upload task and, when one is reported, uploads the `.txt`
 * files in `logDir` to Qiniu storage. `logUploadLoop` drives the cycle by calling `checkLogTask`,
 * which runs on a background context and calls `uploadAllLog` when a task exists. `uploadAllLog`
 * walks the directory and awaits `uploadFile` for each log. `uploadFile` turns a blocking `put` on
 * its own thread into a suspend call through a continuation. `accessKey`, `secretKey` and `logDir`
 * are read only at upload time, so they must be set before a task arrives.
 */
package com.qiniu.upd.base.manager

import android.text.TextUtils
import com.qiniu.http.Response
import com.qiniu.logger.Logger
import com.qiniu.qbaseframe.ext.backGround
import com.qiniu.storage.Configuration
import com.qiniu.storage.UploadManager
import com.qiniu.upd.base.http.NetBzException
import com.qiniu.upd.base.http.OkHttpManager
import com.qiniu.upd.base.model.LogCallback
import com.qiniu.upd.sdk.Jarvis
import com.qiniu.util.Auth
import kotlinx.coroutines.delay
import unnamed.ApiConfig
import unnamed.Contexts
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object LogFileUploader {

    var logDir: String = ""
    var accessKey: String = ""
    var secretKey: String = ""

    private fun checkLogTask() {
        // When `UserManager` disallows login, this poll is skipped entirely and nothing is
        // scheduled until the next loop tick.
        if (!UserManager.isLoginAllowed()) return
        Contexts.background().backGround {
            onWork {
                val headers = HashMap<String, String>()
                headers["Appid"] = "YOUR_APP_ID"
                headers["Auth"] = "YOUR_AUTH_KEY"
                // The node id goes in the query string, so the server answers for this node alone.
                val url = ApiConfig.baseUrl + "nodetask/uplog?nodeid=${Jarvis.getNodeID()}"
                val logTask = OkHttpManager.requestAsync(
                    OkHttpManager.Method.GET,
                    url,
                    headers,
                    "",
                    LogCallback::class.java
                )
                // Only a `hasTask` value of exactly 1 starts uploads; any other value waits for
                // the next poll.
                if (logTask.hasTask == 1) {
                    uploadAllLog()
                }
            }
        }
    }

    private fun uploadAllLog() {
        backGround {
            onWork {
                if (TextUtils.isEmpty(logDir)) {
                    Logger.d("KodoApi", " logDir isEmty")
                    return@onWork
                }
                val file = File(logDir)
                if (!file.exists()) return@onWork
                val listFiles = file.listFiles()
                // `File.listFiles` returns null when the path is not a directory or cannot be
                // read, so both null and empty end the run quietly.
                if (listFiles == null || listFiles.isEmpty()) return@onWork
                for (logFile in listFiles) {
                    Logger.d("KodoApi", "uploadAllLog f->${logFile.absolutePath}")
                    val name = logFile.name
                    // Only names ending in `.txt` are uploaded; other files and subdirectories are
                    // skipped.
                    if (name.endsWith(".txt")) {
                        // Each file's failure is caught here, so one failed upload does not stop
                        // the rest; files go one at a time because `uploadFile` suspends until its
                        // thread finishes.
                        try {
                            uploadFile(logFile.absolutePath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Suspends the caller until `UploadTask` resumes it, returning normally on success and
     * rethrowing the task's exception on failure.
     */
    suspend fun uploadFile(path: String) = suspendCoroutine<Unit> { continuation ->
        Thread(UploadTask(path, continuation)).start()
    }

    private class UploadTask(
        private val path: String,
        private val continuation: Continuation<Unit>
    ) : Runnable {
        override fun run() {
            try {
                val auth = Auth.create(accessKey, secretKey)
                val file = File(path)
                // The key joins node id and file name with no separator, e.g. node "n1" and
                // "log.txt" give "n1log.txt", so re-uploading a file reuses the same key.
                val key = Jarvis.getNodeID() + file.name
                // The token is scoped to the "upd-sdk-log" bucket and to this single key.
                val token = auth.uploadToken("upd-sdk-log", key)

                val cfg = Configuration()

                // The upload manager is created once and reused for later uploads
                if (uploadManager == null) {
                    uploadManager = UploadManager(cfg)
                }
                val response: Response = uploadManager!!.put(file, key, token, null, null, false)
                if (response.isOK) {
                    continuation.resume(Unit)
                } else {
                    // Any non-OK response becomes a `NetBzException` with code 500, whatever the
                    // actual status was.
                    continuation.resumeWithException(NetBzException(500, response.error))
                }
            } catch (ex: Exception) {
                continuation.resumeWithException(ex)
            }
        }
    }

    /**
     * Shared by every `UploadTask` thread and created lazily in `run` on first use.
     */
    private var uploadManager: UploadManager? = null

    /**
     * Waits 30 s, then each cycle polls and sleeps 8 min plus 30 s, i.e. 510 s between polls;
     * cancellation is itself an `Exception`, so it lands in the catch and the loop ends quietly.
     */
    suspend fun logUploadLoop() {
        try {
            delay(30000)
            while (true) {
                checkLogTask()
                delay(8 * 60000)
                delay(30000)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
