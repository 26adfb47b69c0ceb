/*
 * Binds the log operations dialog layout to its three buttons: open, share and upload. inflate
 * builds the views from the layout resource without attaching them, adds the root to the parent
 * only when asked, and passes the root to bind. bind looks the buttons up in a fixed order and
 * either returns a complete binding or throws naming the first missing ID. The button fields are
 * declared below the constructor, which is still the only place they are assigned.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLogOperateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private DialogLogOperateBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOpen, @NonNull Button btnShare,
            @NonNull Button btnUpLoad) {
        this.rootView = rootView;
        this.btnOpen = btnOpen;
        this.btnShare = btnShare;
        this.btnUpLoad = btnUpLoad;
    }

    /**
     * Assigned only in the constructor, from the lookup of R$id.btnOpen in bind.
     */
    @NonNull
    public final Button btnOpen;

    @NonNull
    public final Button btnShare;

    @NonNull
    public final Button btnUpLoad;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLogOperateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLogOperateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_log_operate, parent, false);
        // attachToParent=true needs a non-null parent, because the root is added here rather than
        // by the inflater.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLogOperateBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still holding its ID. For example, if
        // btnOpen is found but btnShare is not, the error names btnShare and btnUpLoad is never
        // looked up.
        missingId: {
            id = R$id.btnOpen;
            // The cast requires the view under this ID to be a Button; any other widget type
            // throws ClassCastException instead of the missing-view error.
            Button btnOpen = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnOpen == null) {
                break missingId;
            }

            id = R$id.btnShare;
            Button btnShare = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R$id.btnUpLoad;
            Button btnUpLoad = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnUpLoad == null) {
                break missingId;
            }

            // The root must be a RelativeLayout for this cast to succeed.
            return new DialogLogOperateBinding((RelativeLayout) rootView, btnOpen, btnShare,
                    btnUpLoad);
        }
        // getResourceName turns the failing numeric ID into its full resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
