/*
 * Connects AncAssistantFragment's rv row and Lottie view and sends clicks on the row to
 * onViewClicked(), implementing ButterKnife's Unbinder. A missing id or a wrong view type makes
 * the constructor throw IllegalStateException naming the field. unbind can run only once: it
 * clears both fields and the row's listener, and a second call throws.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AncAssistantFragment_ViewBinding implements Unbinder {
    public AncAssistantFragment target;
    /**
     * The row view is kept so unbind can detach its listener after the fragment's rv field is
     * nulled.
     */
    public View rvView;

    public AncAssistantFragment_ViewBinding(final AncAssistantFragment target, View source) {
        this.target = target;

        View view = butterknife.internal.Utils.findRequiredView(source, R.id.rv, "field 'rv' and method 'onViewClicked'");
        target.rv = butterknife.internal.Utils.castView(view, R.id.rv, "field 'rv'", RelativeLayout.class);
        rvView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // The fragment's handler takes no argument, so the clicked view is dropped here.
                target.onViewClicked();
            }
        });
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        AncAssistantFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.lottie = null;

        // Detaching the listener breaks the link from the row view back to the fragment through
        // the anonymous listener.
        rvView.setOnClickListener(null);
        rvView = null;
    }
}
