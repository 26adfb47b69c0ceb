/*
 * Abstract activity base that injects routed fields through TheRouter when created, and answers
 * the toast and loading-host calls by passing them to ToastUtil and the shared LoadingDialog.
 */
package com.qiniu.upd.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.qiniu.upd.base.ui.LoadingDialog
import com.therouter.TheRouter

import unnamed.LoadingHost
import unnamed.ToastHost
import unnamed.ToastUtil

abstract class BaseActivity:AppCompatActivity(), ToastHost,LoadingHost {

    override fun showLoading(show: Boolean) {
        if (show){
            //加载Loading的弹窗
            LoadingDialog.show(supportFragmentManager)
        }else{
            //取消Loading的弹窗
            LoadingDialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so subclasses that read injected fields in their
        // own onCreate must call super first.
        TheRouter.inject(this)
    }

    override fun showToast(msg: String) {
        ToastUtil.show(msg)
    }
}
