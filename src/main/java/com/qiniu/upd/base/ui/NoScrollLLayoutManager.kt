package com.qiniu.upd.base.ui

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager that never scrolls in either direction.
 */
class NoScrollLLayoutManager constructor() : LinearLayoutManager(null) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
