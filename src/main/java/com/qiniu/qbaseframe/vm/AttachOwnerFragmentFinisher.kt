/*
 * Function object that finishes the fragment's host activity when invoked.
 */
package com.qiniu.qbaseframe.vm

import androidx.fragment.app.Fragment

internal class AttachOwnerFragmentFinisher(private val fragment: Fragment) : () -> Unit {
    override fun invoke()= fragment.requireActivity().finish()
}
