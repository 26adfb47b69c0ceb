/*
 * 包装另一个 ResponseBody，读取数据时统计累计读取的字节数，并连同总长度回调给 listener；contentType 委托给被包装的 body。
 */
package com.qiniu.upd.base.http

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import unnamed.ProgressListener
import unnamed.ProgressUtil

/**
 * 重写responseBody，添加下载进度
 */
class ProgressResponseBody constructor(
        private val body: ResponseBody, private val listener: ProgressListener
) : ResponseBody() {

    private val contentLengthValue = body.contentLength()
    /**
     * 在构造时创建，只调用一次 body.source()；之后每次 source() 都返回同一个带缓冲的 source，所以进度是累计值，不会重新计数。
     */
    private val progressSource = ProgressUtil.wrapSource(body.source()) { bytesTotalRead ->
        listener.onProgress(bytesTotalRead, contentLengthValue)
    }.buffer()

    override fun contentLength(): Long {
        return contentLengthValue
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun source(): BufferedSource {
        return progressSource
    }

    override fun toString(): String {
        return "ProgressResponseBody:$body"
    }
}
