/*
 * Maps color resource names to the integer IDs the Android resource system uses, so callers pass
 * R$color.white and the like to color lookups instead of raw numbers.
 */
package com.qiniu.upd.base;

public final class R$color {

    public static final int black = 2131034147;

    public static final int blue = 2131034148;

    public static final int colorPrimary = 2131034165;

    public static final int colorPrimaryDark = 2131034166;

    public static final int page_background = 2131034846;

    public static final int purple_200 = 2131034855;

    public static final int purple_500 = 2131034856;

    public static final int purple_700 = 2131034857;

    public static final int teal_200 = 2131034874;

    public static final int teal_700 = 2131034875;

    public static final int white = 2131034878;

    /**
     * Private so that the constants holder is never instantiated.
     */
    private R$color() {}
}
