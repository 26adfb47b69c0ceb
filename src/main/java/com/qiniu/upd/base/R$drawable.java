/*
 * Gives each drawable resource a named integer ID for drawable setters and resource lookups. Every
 * field is a compile-time constant, so renaming or removing one breaks each caller that refers to
 * it by name. Each number has to match the resource table packaged with the app; a value edited by
 * hand would make a lookup resolve to another drawable or fail.
 */
package com.qiniu.upd.base;

public final class R$drawable {

    /**
     * Entries are listed in name order, and their IDs rise in that same order, which makes an
     * entry that is out of place easy to spot when comparing against the resource table.
     */
    public static final int drawable_loading = 2131165324;

    public static final int ic_empty = 2131165334;

    public static final int ic_empty_network = 2131165335;

    public static final int ic_nav_back_black = 2131165344;

    public static final int ic_nav_back_white = 2131165345;

    public static final int selector_btn_45radius_colorprimary = 2131165421;

    public static final int selector_checked_color_fa541cs_323233n = 2131165422;

    public static final int selector_color_ef4149s_969799n = 2131165423;

    public static final int selector_color_fa541cs_323233n = 2131165424;

    public static final int selector_color_sfa541c_n323233 = 2131165425;

    public static final int shape_20radius_f39651_fa6241 = 2131165426;

    public static final int shape_45radius_b6b7b9 = 2131165427;

    public static final int shape_45radius_eb8b44_eb4c2a = 2131165428;

    public static final int shape_45radius_f39651_fa6241 = 2131165429;

    public static final int shape_45radius_f6d2c8_f5decc = 2131165430;

    public static final int shape_4radius_f39651_fa6241 = 2131165431;

    public static final int shape_63a6fd_2480fc_32radius = 2131165432;

    public static final int shape_f7f8fa_4radius = 2131165433;

    public static final int shape_fef2d6_radius12 = 2131165434;

    public static final int shape_fff3f3_radius4 = 2131165436;

    public static final int shape_loading_progress = 2131165439;

    public static final int shape_q_bottom_line_tittle = 2131165441;

    public static final int shape_tip_dialog = 2131165442;

    public static final int shape_top14radius_ffffsolid = 2131165443;

    public static final int shape_white_16radius = 2131165444;

    public static final int shape_white_16radius_stroke_1primary = 2131165445;

    public static final int shape_white_4radius_1stroke_ebedf0 = 2131165446;

    public static final int shape_white_8radius = 2131165447;

    public static final int shape_white_ffede7radius = 2131165448;

    public static final int shape_white_top20radius = 2131165449;

    public static final int shape_white_top8radius = 2131165450;

    /**
     * Private so that this holder of constants is never instantiated.
     */
    private R$drawable() {}
}
