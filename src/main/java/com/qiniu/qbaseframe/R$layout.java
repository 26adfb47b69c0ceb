/*
 * Integer identifier for the load-more view layout resource.
 */
package com.qiniu.qbaseframe;

/** Application resources */
public final class R$layout {
  public static final int default_loadmore_view = 2131427360;

  private R$layout() {
  }
}
