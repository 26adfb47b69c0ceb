/*
 * Pairs a main and an alter AppUpdInfo; the constructor accepts null for either one.
 */
package com.qiniu.upd.core.model;

public class Apps {
    private final AppUpdInfo main;
    private final AppUpdInfo alter;

    public Apps(AppUpdInfo main, AppUpdInfo alter) {
        this.main = main;
        this.alter = alter;
    }

    public AppUpdInfo getAlter() {
        return alter;
    }

    public AppUpdInfo getMain() {
        return main;
    }
}
