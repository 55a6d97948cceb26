/*
 * Binds TelephoneFragment to its layout. The constructor finds the answer and reject rows, the
 * lottie view and both description texts in source. It points both rows' clicks at onViewClicked
 * with the clicked view. unbind nulls the fragment's fields, removes the row listeners and throws
 * if called a second time.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class TelephoneFragment_ViewBinding implements Unbinder {
    public TelephoneFragment target;

    /**
     * These row references let unbind detach the listeners once the fragment's own fields are
     * cleared.
     */
    public View rvAnswerView;
    public View rvRejectView;

    public TelephoneFragment_ViewBinding(TelephoneFragment target, View source) {
        this.target = target;

        View view;
        // If a row is missing, or is not a RelativeLayout, findRequiredView or castView fails here
        // with a message naming the field.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_answer, "field 'rvAnswer' and method 'onViewClicked'");
        target.rvAnswer = butterknife.internal.Utils.castView(view, R.id.rv_answer, "field 'rvAnswer'", RelativeLayout.class);
        rvAnswerView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // Forwarding v lets onViewClicked tell answer from reject by the view's id.
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
        target.rvReject = butterknife.internal.Utils.castView(view, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
        rvRejectView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        // tv_des comes from com.torsazo.companion.R, while the other ids come from the ai module's
        // R.
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvDesDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        TelephoneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is nulled before the rest of the work, any later unbind hits the check
        // above.
        this.target = null;

        target.rvAnswer = null;
        target.rvReject = null;
        target.lottie = null;
        target.tvDes = null;
        target.tvDesDetail = null;

        // The kept row views are used to detach the listeners, so the views stop holding the
        // listeners and, through them, the fragment.
        rvAnswerView.setOnClickListener(null);
        rvAnswerView = null;
        rvRejectView.setOnClickListener(null);
        rvRejectView = null;
    }
}
