/*
 * Names the view IDs that findViewById and the binding classes in the databinding package use to
 * locate child views. Each bind method looks up a fixed subset of these IDs. When a lookup fails,
 * it passes that same ID to getResourceName, so the thrown error names the missing view.
 */
package com.qiniu.upd.base;

public final class R$id {

    public static final int adsorption = 2131230795;

    public static final int agree = 2131230796;

    public static final int beta_btn = 2131230818;

    public static final int btnAction = 2131230825;

    public static final int btnCancel = 2131230827;

    public static final int btnConfirm = 2131230828;

    public static final int btnOk = 2131230830;

	public static final int btnOpen = 2131230831;

	public static final int btnShare = 2131230832;

	public static final int btnUpLoad = 2131230833;

	/**
	 * DialogPluginApkUpdateBinding looks this ID up and casts the result to LinearLayout.
	 */
	public static final int cardView = 2131230838;

    public static final int desc = 2131230884;

    public static final int dev_btn = 2131230890;

    public static final int disagree = 2131230898;

    public static final int empty_text = 2131230917;

    public static final int img = 2131230962;

    public static final int ivClose = 2131230972;

    public static final int linear = 2131230982;

    public static final int llContent = 2131230985;

    public static final int policy = 2131231104;

    public static final int release_btn = 2131231115;

    public static final int title = 2131231217;

    public static final int tvContent = 2131231232;

    public static final int tvDebugInfo = 2131231233;

    public static final int tvProcess = 2131231235;

    public static final int tvTip = 2131231236;

    public static final int tvTitle = 2131231237;

    public static final int tvVersion = 2131231240;

    public static final int vV = 2131231247;

    public static final int view4 = 2131231249;

    /**
     * Private so that the constants holder is never instantiated.
     */
    private R$id() {}
}
