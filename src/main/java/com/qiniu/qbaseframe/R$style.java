/*
 * Integer identifier for the full-screen dialog style resource.
 */
package com.qiniu.qbaseframe;

/** Application resources */
public final class R$style {
  public static final int dialogFullScreen = 2131821663;

  private R$style() {
  }
}
