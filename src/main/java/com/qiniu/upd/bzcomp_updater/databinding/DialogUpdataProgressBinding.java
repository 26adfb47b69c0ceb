package com.qiniu.upd.bzcomp_updater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.upd.bzcomp_updater.R$id;
import com.qiniu.upd.bzcomp_updater.R$layout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handle for dialog_updata_progress: the percent label, the bar and the background-update button.
 */
public final class DialogUpdataProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBg;

    @NonNull
    public final ProgressBar pbUpdateProgress;

    @NonNull
    public final TextView tvProcess;

    private DialogUpdataProgressBinding(@NonNull LinearLayout rootView, @NonNull Button btnBg, @NonNull ProgressBar pbUpdateProgress, @NonNull TextView tvProcess) {
        this.rootView = rootView;
        this.btnBg = btnBg;
        this.pbUpdateProgress = pbUpdateProgress;
        this.tvProcess = tvProcess;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUpdataProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUpdataProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_updata_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUpdataProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R$id.btnBg;
            Button btnBg = ViewBindings.findChildViewById(rootView, id);
            if (btnBg == null) {
                break missingId;
            }

            id = R$id.pbUpdateProgress;
            ProgressBar pbUpdateProgress = ViewBindings.findChildViewById(rootView, id);
            if (pbUpdateProgress == null) {
                break missingId;
            }

            id = R$id.tvProcess;
            TextView tvProcess = ViewBindings.findChildViewById(rootView, id);
            if (tvProcess == null) {
                break missingId;
            }

            return new DialogUpdataProgressBinding((LinearLayout) rootView, btnBg, pbUpdateProgress, tvProcess);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
