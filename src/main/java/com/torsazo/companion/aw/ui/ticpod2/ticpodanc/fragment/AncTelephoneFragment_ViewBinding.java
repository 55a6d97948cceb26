/*
 * Connects AncTelephoneFragment's answer and reject rows, its Lottie view and two text views,
 * implementing ButterKnife's Unbinder. Both rows get listeners that call the fragment's
 * onViewClicked with the tapped view. A missing id or wrong view type makes the constructor throw
 * IllegalStateException naming the field. unbind nulls the five fields and detaches both row
 * listeners, and a second call throws.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AncTelephoneFragment_ViewBinding implements Unbinder {
    public AncTelephoneFragment target;
    /**
     * Both row views are kept so unbind can remove their listeners after the fragment's fields are
     * nulled.
     */
    public View rvAnswerView;
    public View rvRejectView;

    public AncTelephoneFragment_ViewBinding(final AncTelephoneFragment target, View source) {
        this.target = target;

        // The row is fetched untyped so the same view can be cast into the field and also get the
        // listener.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_answer, "field 'rvAnswer' and method 'onViewClicked'");
        target.rvAnswer = butterknife.internal.Utils.castView(view, R.id.rv_answer, "field 'rvAnswer'", RelativeLayout.class);
        rvAnswerView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The local variable view is reused for the reject row, and rvAnswerView already holds the
        // answer row, so unbind can still reach it.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
        target.rvReject = butterknife.internal.Utils.castView(view, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
        rvRejectView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // lottie takes no clicks, so a typed lookup is enough.
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        // tv_des resolves through com.torsazo.companion.R, unlike the other ids.
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvDesDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AncTelephoneFragment target = this.target;
        // A null target means bindings were already cleared, so a repeated unbind throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAnswer = null;
        target.rvReject = null;
        target.lottie = null;
        target.tvDes = null;
        target.tvDesDetail = null;

        // Detaching both listeners breaks the links from the row views back to the fragment
        // through the anonymous listeners.
        rvAnswerView.setOnClickListener(null);
        rvAnswerView = null;
        rvRejectView.setOnClickListener(null);
        rvRejectView = null;
    }
}
