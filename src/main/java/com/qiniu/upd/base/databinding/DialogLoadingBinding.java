/*
 * Wraps the loading dialog layout, which has no children bound by ID, so the binding holds only
 * the root FrameLayout. inflate builds the view from the layout resource, optionally adds it to a
 * parent, and hands it to bind. bind casts the root and stores it.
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

public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private DialogLoadingBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_loading, parent, false);
        // A true flag with a null parent throws at this addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        // This is the only check bind makes; there is no child lookup that could fail.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's root is not a FrameLayout.
        return new DialogLoadingBinding((FrameLayout) rootView);
    }
}
