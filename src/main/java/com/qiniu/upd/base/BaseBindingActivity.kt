/*
 * Activity base that inflates a ViewBinding with no parent, makes its root the content view, then
 * calls initViews, so subclasses can use binding there.
 */
package com.qiniu.upd.base

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import unnamed.ViewBindingCreator

abstract class BaseBindingActivity<T : ViewBinding> : BaseActivity(), ViewBindingCreator<T> {

    open lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding(this, null)
        setContentView(binding.root)

        initViews()
    }

    abstract fun initViews()
}
