/*
 * Two int layout resource ids as constants in a non-instantiable class.
 */
package com.qiniu.upd.bzcomp_updater;

public final class R$layout {
    public static final int dialog_updata_progress = 2131427383;
    public static final int dialogfrag_updata = 2131427384;

    private R$layout() {}
}
