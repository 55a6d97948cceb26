/*
 * Wires MusicFragment to its layout. The constructor finds each of the six bound views in source
 * and assigns them to the fragment's fields. It also gives each row its own click listener, so all
 * three rows reach onViewClicked with the clicked view. unbind undoes both steps and must run at
 * most once, after the constructor has finished.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class MusicFragment_ViewBinding implements Unbinder {
    public MusicFragment target;

    /**
     * The row views are held here as well as in the fragment, so unbind can still reach them to
     * remove listeners after the fragment's fields are nulled.
     */
    public View rvPauseView;
    public View rvPreviousView;
    public View rvNextView;

    public MusicFragment_ViewBinding(MusicFragment target, View source) {
        this.target = target;

        // The view variable is reused for each row. It is only overwritten by the next lookup
        // after the current row's field, kept view and listener have all been set.
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rv_pause, "field 'rvPause' and method 'onViewClicked'");
        target.rvPause = butterknife.internal.Utils.castView(view, R.id.rv_pause, "field 'rvPause'", RelativeLayout.class);
        rvPauseView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v on lets the fragment switch on the clicked row's id.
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
        // The lottie and text views get no listener. findRequiredViewAsType finds and casts each
        // of them in one call, and no extra View field is kept for them.
        target.lottie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        // tv_des is taken from com.torsazo.companion.R, unlike the other ids, which come from the
        // ai module's R. It must still be present in the inflated layout.
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvDesDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicFragment target = this.target;
        // Target is nulled right after this check, so only the first unbind call gets past it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPause = null;
        target.rvPrevious = null;
        target.rvNext = null;
        target.lottie = null;
        target.tvDes = null;
        target.tvDesDetail = null;

        // Each row's listener is cleared so the views no longer hold listener objects that in turn
        // hold the fragment.
        rvPauseView.setOnClickListener(null);
        rvPauseView = null;
        rvPreviousView.setOnClickListener(null);
        rvPreviousView = null;
        rvNextView.setOnClickListener(null);
        rvNextView = null;
    }
}
