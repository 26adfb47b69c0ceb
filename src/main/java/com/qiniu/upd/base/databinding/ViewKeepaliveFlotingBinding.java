/*
 * Binding for a layout whose only referenced view is its FrameLayout root, so bind makes no child
 * lookups: it checks for null and casts. inflate inflates the layout and defers to bind in the
 * same way as the other bindings.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;

public final class ViewKeepaliveFlotingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewKeepaliveFlotingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeepaliveFlotingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeepaliveFlotingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView attaches when requested and needs a non-null parent then.
    View root = inflater.inflate(R$layout.view_keepalive_floting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeepaliveFlotingBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout makes this cast throw ClassCastException.
    return new ViewKeepaliveFlotingBinding((FrameLayout) rootView);
  }
}
