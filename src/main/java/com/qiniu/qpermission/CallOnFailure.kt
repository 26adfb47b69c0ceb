/*
 * Adapts a no-argument call to a failure callback and ignores the exception.
 */
package com.qiniu.qpermission

internal class CallOnFailure(private val call: () -> Unit) : (Exception?) -> Unit {
    override fun invoke(input: java.lang.Exception?) {
        call()
    }
}
