/*
 * Holds upgrade progress as a fraction, which UpdateProgressDialog turns into a percent by
 * multiplying by 100.
 */
package com.qiniu.upd.bzcomp_updater

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.qiniu.qbaseframe.vm.QViewModel

/**
 * 升级进度对话框vm
 */
class UpdateProgressVM(application: Application) : QViewModel(application) {

    val progress = MutableLiveData<Double>()


}
