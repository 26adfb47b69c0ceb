/*
 * Binds the empty-state layout, returning its LinearLayout root together with a button, a text
 * view and an image view once all three are found by id. inflate and bind share one path, so a
 * layout missing any of the ids fails the same way through either, with a NullPointerException
 * naming the missing resource.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewCustomEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView img;

  private ViewCustomEmptyBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction,
      @NonNull TextView emptyText, @NonNull ImageView img) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.emptyText = emptyText;
    this.img = img;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; addView below attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R$layout.view_custom_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ids are checked in the order btnAction, empty_text, img, and id holds the one just searched,
    // so the message after the block names the first missing view.
    missingId: {
      id = R$id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R$id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R$id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new ViewCustomEmptyBinding((LinearLayout) rootView, btnAction, emptyText, img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
