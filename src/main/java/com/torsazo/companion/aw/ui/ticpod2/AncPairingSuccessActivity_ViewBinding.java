/*
 * Connects AncPairingSuccessActivity to its views. The toolbar is found and cast in a single step.
 * The next-step button is found, stored and given a click listener that calls onViewClicked.
 * unbind clears both fields, removes that listener and refuses a second call.
 */
package com.torsazo.companion.aw.ui.ticpod2;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewClickListener;

/**
 * Binds the pairing screen's views. The toolbar id comes from com.torsazo.wear.common.R and the
 * button id from com.torsazo.companion.ai.R.
 */
public class AncPairingSuccessActivity_ViewBinding implements Unbinder {
    public AncPairingSuccessActivity target;

    /**
     * Only the button needs a kept View, because only its listener is set here and must be removed
     * in unbind. The activity sets the toolbar's navigation listener itself.
     */
    public View btnNextStepView;

    public AncPairingSuccessActivity_ViewBinding(AncPairingSuccessActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails here, with a message naming the field, if the view is missing or has
        // the wrong type.
        target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
        target.btnNextStep = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep'", Button.class);
        btnNextStepView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AncPairingSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnNextStep = null;

        // Detaching the listener stops the button from holding the activity through the listener.
        btnNextStepView.setOnClickListener(null);
        btnNextStepView = null;
    }
}
