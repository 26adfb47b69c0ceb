/*
 * Holds a QDialog's listener and cancelable flag across fragment recreation.
 */
package com.qiniu.qbaseframe

import androidx.lifecycle.ViewModel

class DialogHolderVM : ViewModel() {

    var listener: QDialog.Listener? = null
    var cancelable = true
}
