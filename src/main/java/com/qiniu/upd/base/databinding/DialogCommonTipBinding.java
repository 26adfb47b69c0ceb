/*
 * Binds the common tip dialog layout, a RelativeLayout with a title, a content text, confirm and
 * cancel buttons and two further views, to typed fields. inflate builds the views from the layout
 * resource and passes the root to bind. bind checks all six children in a fixed order and then
 * constructs the binding through the private constructor. If any child is missing, no binding is
 * created and a NullPointerException names the first missing ID.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCommonTipBinding implements ViewBinding {
    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    /**
     * This field is typed as plain View, so bind accepts any view type under this ID; only its
     * presence is required.
     */
    @NonNull
    public final View vV;

    @NonNull
    public final View view4;

    private DialogCommonTipBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
            @NonNull TextView btnConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle,
            @NonNull View vV, @NonNull View view4) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
        this.vV = vV;
        this.view4 = view4;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonTipBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout parameters from a parent
        // until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_common_tip, parent, false);
        // attachToParent=true needs a non-null parent, because the view is added here rather than
        // by the inflater.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonTipBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still set to that lookup's
        // ID. Control therefore reaches the throw below only on failure, and the message names the
        // first missing view in the order checked, starting with btnCancel.
        missingId: {
            id = R$id.btnCancel;
            TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R$id.btnConfirm;
            TextView btnConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R$id.tvContent;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R$id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R$id.vV;
            // This lookup has no cast, so any view type under R$id.vV is accepted.
            View vV = ViewBindings.findChildViewById(rootView, id);
            if (vV == null) {
                break missingId;
            }

            id = R$id.view4;
            View view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; any other root type
            // throws ClassCastException here, after all six children have been found.
            return new DialogCommonTipBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
                    tvContent, tvTitle, vV, view4);
        }
        // getResourceName turns the failing numeric ID into its full resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
