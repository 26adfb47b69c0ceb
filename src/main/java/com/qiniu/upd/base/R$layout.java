/*
 * Names the layout resources that LayoutInflater.inflate takes. Six of them are inflated by the
 * binding classes in the databinding package, one layout for each binding class.
 */
package com.qiniu.upd.base;

public final class R$layout {

    public static final int activity_view_log = 2131427357;

    public static final int dialog_common_tip = 2131427376;

    public static final int dialog_loading = 2131427378;

    public static final int dialog_log_operate = 2131427379;

	public static final int dialog_plugin_apk_update = 2131427380;

    public static final int dialog_plugin_downloading = 2131427381;

    public static final int dialog_privacy_policy = 2131427382;

    public static final int env_switch_dialog = 2131427385;

    public static final int view_custom_empty = 2131427447;

    public static final int view_keepalive_floting = 2131427448;

    /**
     * Private so that the constants holder is never instantiated.
     */
    private R$layout() {}
}
