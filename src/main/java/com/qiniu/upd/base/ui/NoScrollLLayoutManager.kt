package com.qiniu.upd.base.ui

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The protected constructor allows creation only from subclasses.
 */
class NoScrollLLayoutManager protected constructor() : LinearLayoutManager(null) {
    override fun n(): Boolean {
        return false
    }

    override fun o(): Boolean {
        return false
    }
}
