/*
 * Binds the privacy-policy dialog layout to typed view references. inflate builds the view tree
 * from the layout resource, optionally attaches it to a parent, and hands the root to bind. bind
 * looks up five child views by id and wraps them, with the root, in one immutable object. The
 * constructor is private, so callers go through inflate or bind, and getRoot returns the
 * RelativeLayout for use as the dialog's content. A missing child id makes bind throw instead of
 * returning a partly filled binding.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button agree;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button disagree;

  @NonNull
  public final TextView policy;

  @NonNull
  public final TextView title;

  private DialogPrivacyPolicyBinding(@NonNull RelativeLayout rootView, @NonNull Button agree,
      @NonNull TextView desc, @NonNull Button disagree, @NonNull TextView policy,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.agree = agree;
    this.desc = desc;
    this.disagree = disagree;
    this.policy = policy;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false so layout params still come from parent when
    // one is given, while attachment is left to addView below; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R$layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that
    // failed; e.g. if agree is found but desc is absent, id holds R$id.desc and the exception
    // message names that resource.
    missingId: {
      id = R$id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R$id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R$id.disagree;
      Button disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      id = R$id.policy;
      TextView policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R$id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type raises
      // ClassCastException here.
      return new DialogPrivacyPolicyBinding((RelativeLayout) rootView, agree, desc, disagree,
          policy, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
