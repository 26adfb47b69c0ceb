/*
 * Integer view identifiers used to look up a progress bar and a tip text view.
 */
package com.qiniu.qbaseframe;

/** Application resources */
public final class R$id {
  public static final int pbProgressBar = 2131231099;

  public static final int tvTip = 2131231236;

  private R$id() {
  }
}
