/*
 * 包装另一个 RequestBody，在写出时统计已写字节数，并连同总长度回调给 listener；contentLength 和 contentType 直接委托给被包装的 body。
 */
package com.qiniu.upd.base.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import unnamed.ProgressUtil
import unnamed.ProgressListener

/**
 * 重写requestBody，添加上传进度
 */
class ProgressRequestBody constructor(
        private val body: RequestBody,
        private val listener: ProgressListener
) : RequestBody() {

    /**
     * 长度只取一次；未知时 OkHttp 约定为 -1，回调会原样收到 -1。
     */
    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val progressSink = ProgressUtil.wrapSink(sink) { bytesTotalWrite ->
            listener.onProgress(bytesTotalWrite, contentLength)
        }
        val bufferedSink = progressSink.buffer()
        body.writeTo(bufferedSink)
        // 必须 flush：缓冲区里剩下的字节只有这样才会写入 progressSink，否则最后一段不会被统计，也可能不会发出。
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun toString(): String {
        return "ProgressRequestBody:$body"
    }
}
