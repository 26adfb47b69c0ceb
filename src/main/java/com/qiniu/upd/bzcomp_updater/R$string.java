/*
 * Int string resource ids as compile-time constants, turned into text at run time by a Resources
 * or Context lookup.
 */
package com.qiniu.upd.bzcomp_updater;

public final class R$string {
    public static final int background_updating = 2131755067;
    public static final int float_window_permission_tips = 2131755139;
    public static final int go_apply_permission = 2131755140;
    public static final int has_got_permission = 2131755141;
    public static final int update_notification_tips = 2131755358;
    public static final int update_notification_title = 2131755359;
    public static final int updating = 2131755360;

    /**
     * Private constructor blocks instantiation.
     */
    private R$string() {}
}
