/*
 * Ties the view-log screen layout to typed fields. inflate turns the layout resource into views,
 * bind finds the two required text views under the root, and the private constructor stores them.
 * The three-argument inflate always inflates without attaching and then adds the root to the
 * parent itself when asked, so attachToParent=true needs a non-null parent. getRoot returns the
 * same LinearLayout that llContent holds.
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

public final class ActivityViewLogBinding implements ViewBinding {
    /**
     * This is the same object as rootView, not a separate child view.
     */
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDebugInfo;

    @NonNull
    public final TextView tvTip;

    private ActivityViewLogBinding(@NonNull LinearLayout rootView,
                                   @NonNull LinearLayout llContent,
                                   @NonNull TextView tvDebugInfo,
                                   @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.tvDebugInfo = tvDebugInfo;
        this.tvTip = tvTip;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityViewLogBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityViewLogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attach is false lets the inflater apply the parent's layout
        // parameters without adding the view yet.
        View root = inflater.inflate(R$layout.activity_view_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActivityViewLogBinding.bind(root);
    }

    @NonNull
    public static ActivityViewLogBinding bind(@NonNull View rootView) {
        // The root layout doubles as the content container
        LinearLayout llContent = (LinearLayout) rootView;
        // id always holds the ID of the lookup in progress, so after a failure it names the first
        // missing view: tvDebugInfo if that lookup fails, otherwise tvTip.
        int id;
        id = R$id.tvDebugInfo;
        TextView tvDebugInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDebugInfo != null) {
            id = R$id.tvTip;
            TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTip != null) {
                // The root is passed twice, once for rootView and once for llContent.
                return new ActivityViewLogBinding(llContent,
                     llContent, tvDebugInfo, tvTip);
            }
        }
        // getResourceName turns the numeric ID into its full resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
