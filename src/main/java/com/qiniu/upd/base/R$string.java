/*
 * Names string resources by integer ID, to be resolved through Context.getString or handed
 * straight to text views. Because the IDs are ints, passing one to TextView.setText selects the
 * resource overload, which shows the text rather than the number.
 */
package com.qiniu.upd.base;

public final class R$string {

    public static final int cancel = 2131755092;

    public static final int confirm = 2131755097;

	public static final int empty_tip_str = 2131755099;

    public static final int net_error = 2131755271;

    public static final int no_more_tips = 2131755272;

    public static final int permlab_call_broadcast = 2131755283;

    public static final int plugin_apk_update_btn = 2131755284;

    public static final int plugin_apk_update_tip = 2131755285;

    public static final int plugin_apk_update_tittle = 2131755286;

    public static final int pp_agree = 2131755287;

    public static final int pp_desc = 2131755288;

    public static final int pp_disagree = 2131755289;

    public static final int pp_pls_read = 2131755290;

    public static final int pp_policy = 2131755291;

    public static final int pp_title = 2131755292;

    public static final int pp_title_in_footer = 2131755293;

    /**
     * Private so that the constants holder is never instantiated.
     */
    private R$string() {}
}
