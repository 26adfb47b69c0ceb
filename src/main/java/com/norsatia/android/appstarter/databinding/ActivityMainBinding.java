package com.norsatia.android.appstarter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsatia.android.appstarter.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handle for activity_main: the node QR code, the status button, its message and the log button.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnGoLog;

    @NonNull
    public final ImageView qrcode;

    @NonNull
    public final Button statusView;

    @NonNull
    public final TextView tvMsgView;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnGoLog, @NonNull ImageView qrcode, @NonNull Button statusView, @NonNull TextView tvMsgView) {
        this.rootView = rootView;
        this.btnGoLog = btnGoLog;
        this.qrcode = qrcode;
        this.statusView = statusView;
        this.tvMsgView = tvMsgView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnGoLog;
            Button btnGoLog = ViewBindings.findChildViewById(rootView, id);
            if (btnGoLog == null) {
                break missingId;
            }

            id = R.id.qrcode;
            ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
            if (qrcode == null) {
                break missingId;
            }

            id = R.id.statusView;
            Button statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = R.id.tvMsgView;
            TextView tvMsgView = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgView == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, btnGoLog, qrcode, statusView, tvMsgView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
