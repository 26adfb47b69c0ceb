/*
 * Function object returning the fragment's child FragmentManager, read fresh on each call.
 */
package com.qiniu.qbaseframe.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class AttachOwnerChildFragmentManager(private val fragment: Fragment) : () -> FragmentManager {
    override fun invoke()= fragment.childFragmentManager
}
