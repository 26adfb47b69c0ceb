/*
 * Gives typed access to the environment-switch dialog's three buttons, built either by inflating
 * the layout with inflate or by wrapping an existing view with bind. inflate hands off to bind
 * after inflating, so both paths share the same checks. bind returns only when every button is
 * found; otherwise it throws with the missing view's resource name. getRoot exposes the
 * LinearLayout root.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EnvSwitchDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button betaBtn;

  @NonNull
  public final Button devBtn;

  @NonNull
  public final Button releaseBtn;

  private EnvSwitchDialogBinding(@NonNull LinearLayout rootView, @NonNull Button betaBtn,
      @NonNull Button devBtn, @NonNull Button releaseBtn) {
    this.rootView = rootView;
    this.betaBtn = betaBtn;
    this.devBtn = devBtn;
    this.releaseBtn = releaseBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnvSwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnvSwitchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that addView below decides attachment; passing attachToParent
    // as true with a null parent fails at addView.
    View root = inflater.inflate(R$layout.env_switch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnvSwitchDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labelled block exits on the first null lookup; lookups run beta, dev, release, so if
    // both dev and release are absent only dev is reported.
    missingId: {
      id = R$id.beta_btn;
      Button betaBtn = ViewBindings.findChildViewById(rootView, id);
      if (betaBtn == null) {
        break missingId;
      }

      id = R$id.dev_btn;
      Button devBtn = ViewBindings.findChildViewById(rootView, id);
      if (devBtn == null) {
        break missingId;
      }

      id = R$id.release_btn;
      Button releaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (releaseBtn == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new EnvSwitchDialogBinding((LinearLayout) rootView, betaBtn, devBtn, releaseBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
