/*
 * Names mipmap image resources by integer ID for image views and resource lookups; the class holds
 * constants only.
 */
package com.qiniu.upd.base;

public final class R$mipmap {

    public static final int bg_mian_page_top = 2131558400;

    public static final int ic_close_dialog = 2131558402;

    public static final int ic_gold_coin = 2131558403;

    public static final int welfare_banner = 2131558408;

    private R$mipmap() {}
}
