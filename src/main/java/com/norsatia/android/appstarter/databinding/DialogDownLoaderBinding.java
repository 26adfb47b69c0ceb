package com.norsatia.android.appstarter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsatia.android.appstarter.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handle for dialog_down_loader: the percent label and the download bar.
 */
public final class DialogDownLoaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar pbUpdateProgress;

    @NonNull
    public final TextView tvProcess;

    private DialogDownLoaderBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbUpdateProgress, @NonNull TextView tvProcess) {
        this.rootView = rootView;
        this.pbUpdateProgress = pbUpdateProgress;
        this.tvProcess = tvProcess;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownLoaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDownLoaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_down_loader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDownLoaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pbUpdateProgress;
            ProgressBar pbUpdateProgress = ViewBindings.findChildViewById(rootView, id);
            if (pbUpdateProgress == null) {
                break missingId;
            }

            id = R.id.tvProcess;
            TextView tvProcess = ViewBindings.findChildViewById(rootView, id);
            if (tvProcess == null) {
                break missingId;
            }

            return new DialogDownLoaderBinding((LinearLayout) rootView, pbUpdateProgress, tvProcess);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
