/*
 * Binds the plugin update dialog layout, whose root is a ConstraintLayout, to its action button,
 * card, close icon, title and version text views. inflate builds the views from the layout
 * resource and passes the root to bind. bind checks the five children in the order btnOk,
 * cardView, ivClose, tvTitle, tvVersion. It either returns a full binding or throws a
 * NullPointerException naming the first one missing, so no binding ever has a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPluginApkUpdateBinding implements ViewBinding {
    /**
     * Found first in bind, so a layout missing this button reports btnOk even if other views are
     * also absent.
     */
    @NonNull
    public final Button btnOk;

    /** 弹窗卡片 */
    @NonNull
    public final LinearLayout cardView;

    /** 关闭按钮 */
    @NonNull
    public final ImageView ivClose;

    /** 标题 */
    @NonNull
    public final TextView tvTitle;

    /** 版本号 */
    @NonNull
    public final TextView tvVersion;

    /**
     * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    private DialogPluginApkUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk,
            @NonNull LinearLayout cardView, @NonNull ImageView ivClose, @NonNull TextView tvTitle,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.cardView = cardView;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPluginApkUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPluginApkUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with the parent's layout parameters but not attached; attaching
        // happens below only when asked.
        View root = inflater.inflate(R$layout.dialog_plugin_apk_update, parent, false);
        if (attachToParent) {
            // attachToParent=true needs a non-null parent, because the root is added here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPluginApkUpdateBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding that lookup's
        // ID, so the throw below names the first missing view.
        missingId: {
            id = R$id.btnOk;
            Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R$id.cardView;
            // The cast requires the view under R$id.cardView to be a LinearLayout; any other type
            // throws ClassCastException rather than the missing-view error.
            LinearLayout cardView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R$id.ivClose;
            ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R$id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R$id.tvVersion;
            TextView tvVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; it runs only after all
            // five children have been found.
            return new DialogPluginApkUpdateBinding((ConstraintLayout) rootView, btnOk, cardView,
                    ivClose, tvTitle, tvVersion);
        }
        // getResourceName turns the failing numeric ID into its full resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
