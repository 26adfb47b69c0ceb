package com.qiniu.upd.base.http

/** An HTTP status or a response envelope code other than 200, with its message. */
class NetBzException(val code: Int, msg: String?) : Exception(msg)
