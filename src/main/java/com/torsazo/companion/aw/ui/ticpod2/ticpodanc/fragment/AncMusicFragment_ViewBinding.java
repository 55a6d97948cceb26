/*
 * Connects AncMusicFragment's three clickable rows, its Lottie view and two text views,
 * implementing ButterKnife's Unbinder. Each row is fetched, cast into its field and given a
 * listener that calls the fragment's onViewClicked with the tapped view. Any missing id or wrong
 * view type makes the constructor throw IllegalStateException naming the field. unbind can run
 * once: it nulls all six fields, then detaches each row listener. A second call throws.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AncMusicFragment_ViewBinding implements Unbinder {
    public AncMusicFragment target;
    /**
     * There is one view field per clickable row, kept so unbind can detach each listener. lottie
     * and the text views take no clicks, so they need none.
     */
    public View rvPauseView;
    public View rvPreviousView;
    public View rvNextView;

    public AncMusicFragment_ViewBinding(final AncMusicFragment target, View source) {
        this.target = target;

        // The local variable view is reused for each row, so each row is stored in its own field
        // before view is reassigned.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_pause, "field 'rvPause' and method 'onViewClicked'");
        target.rvPause = butterknife.internal.Utils.castView(view, R.id.rv_pause, "field 'rvPause'", RelativeLayout.class);
        rvPauseView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same onViewClicked with the tapped view, and the
                // fragment tells the rows apart by id.
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_previous, "field 'rvPrevious' and method 'onViewClicked'");
        target.rvPrevious = butterknife.internal.Utils.castView(view, R.id.rv_previous, "field 'rvPrevious'", RelativeLayout.class);
        rvPreviousView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_next, "field 'rvNext' and method 'onViewClicked'");
        target.rvNext = butterknife.internal.Utils.castView(view, R.id.rv_next, "field 'rvNext'", RelativeLayout.class);
        rvNextView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views take no clicks, so typed lookups are enough. tv_des uses
        // com.torsazo.companion.R, and the others use com.torsazo.companion.ai.R.
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvDesDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AncMusicFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared state.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPause = null;
        target.rvPrevious = null;
        target.rvNext = null;
        target.lottie = null;
        target.tvDes = null;
        target.tvDesDetail = null;

        // Each listener is removed so the row views no longer link back to the fragment through
        // the anonymous listeners.
        rvPauseView.setOnClickListener(null);
        rvPauseView = null;
        rvPreviousView.setOnClickListener(null);
        rvPreviousView = null;
        rvNextView.setOnClickListener(null);
        rvNextView = null;
    }
}
