/*
 * Binds the plugin downloading dialog layout to its root LinearLayout and to the single text view
 * tvProcess. inflate builds the views from the layout resource, optionally adds the root to a
 * parent, and passes it to bind. bind requires tvProcess to be present and returns the binding
 * only when the lookup succeeds.
 */
package com.qiniu.upd.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.base.R$id;
import com.qiniu.upd.base.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPluginDownloadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The only child that bind requires; its absence makes bind throw rather than return a
     * binding.
     */
    @NonNull
    public final TextView tvProcess;

    private DialogPluginDownloadingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvProcess) {
        this.rootView = rootView;
        this.tvProcess = tvProcess;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPluginDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPluginDownloadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_plugin_downloading, parent, false);
        if (attachToParent) {
            // attachToParent=true needs a non-null parent, because the root is added here rather
            // than by the inflater.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPluginDownloadingBinding bind(@NonNull View rootView) {
        // With only one lookup there is no labeled block; the failure path is handled inline.
        int id = R$id.tvProcess;
        TextView tvProcess = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvProcess == null) {
            // getResourceName turns the numeric ID into its full resource name for the error
            // message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout's root to be a LinearLayout.
        return new DialogPluginDownloadingBinding((LinearLayout) rootView, tvProcess);
    }
}
