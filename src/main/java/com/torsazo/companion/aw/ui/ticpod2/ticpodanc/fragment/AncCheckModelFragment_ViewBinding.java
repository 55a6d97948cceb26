/*
 * Connects AncCheckModelFragment's reject row, Lottie view and two text views, and sends clicks on
 * the row to onViewClicked(View), implementing ButterKnife's Unbinder. Each lookup throws
 * IllegalStateException naming the field if the id is missing or the view has the wrong type.
 * unbind clears the four fields and detaches the row listener. A second unbind throws because
 * target is already null.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AncCheckModelFragment_ViewBinding implements Unbinder {
    public AncCheckModelFragment target;
    /**
     * The reject row is kept so unbind can remove its listener after the fragment's rvReject field
     * is nulled.
     */
    public View rvRejectView;

    public AncCheckModelFragment_ViewBinding(final AncCheckModelFragment target, View source) {
        this.target = target;

        // The row is fetched untyped so the same view can be cast into the field and also get the
        // click listener. The description string names both uses in the exception if the id is
        // absent.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
        target.rvReject = butterknife.internal.Utils.castView(view, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
        rvRejectView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so the fragment can switch on its id.
                target.onViewClicked(v);
            }
        });
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        // tv_des resolves through com.torsazo.companion.R, while the other ids use
        // com.torsazo.companion.ai.R. This matches the fragment's @BindView.
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvDesDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AncCheckModelFragment target = this.target;
        // A null target means the bindings are already gone, so a repeated unbind fails fast.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvReject = null;
        target.lottie = null;
        target.tvDes = null;
        target.tvDesDetail = null;

        // Removing the listener breaks the link from the row back to the fragment through the
        // anonymous listener.
        rvRejectView.setOnClickListener(null);
        rvRejectView = null;
    }
}
