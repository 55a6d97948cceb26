/*
 * Connects AssistantFragment to its inflated layout. The constructor looks up rv and lottie in
 * source, stores them in the fragment's fields, and routes clicks on rv to onViewClicked. unbind
 * reverses all of this and may run only once per binding.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AssistantFragment_ViewBinding implements Unbinder {
    public AssistantFragment target;

    /**
     * This keeps rv apart from the fragment's field, so unbind can still detach the listener after
     * target.rv has been nulled.
     */
    public View rvView;

    public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the layout lacks R.id.rv. A
        // layout change therefore shows up at bind time rather than as a null field later.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv, "field 'rv' and method 'onViewClicked'");
        target.rv = butterknife.internal.Utils.castView(view, R.id.rv, "field 'rv'", RelativeLayout.class);
        rvView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        AssistantFragment target = this.target;
        // A null target means unbind has already run. Target is cleared right after this check, so
        // a second call throws instead of repeating the null-out steps.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.lottie = null;

        // Removing the listener drops the anonymous ViewClickListener, which holds the fragment it
        // was built with.
        rvView.setOnClickListener(null);
        rvView = null;
    }
}
