/*
 * Integer identifiers for the empty-state and no-more-items text resources.
 */
package com.qiniu.qbaseframe;

/** Application resources */
public final class R$string {
  public static final int empty_tip_str = 2131755099;

  public static final int no_more_tips = 2131755272;

  private R$string() {
  }
}
