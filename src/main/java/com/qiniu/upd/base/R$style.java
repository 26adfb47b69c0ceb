/*
 * Names theme styles by ID, for setTheme or for dialog constructors that take a theme resource.
 */
package com.qiniu.upd.base;

public final class R$style {

    public static final int Theme_App = 2131821067;

    public static final int Theme_TranslucentTheme_back_status = 2131821170;

    public static final int Theme_TranslucentTheme_white_status = 2131821171;

    private R$style() {}
}
