package unnamed

fun interface UploadProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long)
}
