/*
 * Holds one integer resource constant in a class that cannot be instantiated.
 */
package com.qiniu.upd.core;

public final class R$raw {

    public static final int kl = 0x7f0f0000;

    private R$raw() {
    }

}
