/*
 * Stand-in for termux-shared's TermuxConstants, because termux-shared is served by no reachable
 * registry. Built, as the app needs it, for this app's package rather than com.termux.
 */
package com.termux.shared.termux;

public final class TermuxConstants {
    public static final String TERMUX_PACKAGE_NAME = "com.norsatia.android.appstarter";
    public static final String TERMUX_HOME_DIR_PATH = "/data/data/" + TERMUX_PACKAGE_NAME + "/files/home";
}
