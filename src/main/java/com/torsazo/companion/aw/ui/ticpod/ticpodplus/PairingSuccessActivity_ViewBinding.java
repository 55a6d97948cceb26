/*
 * Assigns PairingSuccessActivity's toolbar and btnNextStep from the source view and sends
 * btn_next_step clicks to onViewClicked. unbind clears the fields and the listener, and a second
 * call throws. The toolbar id is resolved through com.torsazo.wear.common.R, and the button id
 * through com.torsazo.companion.ai.R.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewClickListener;

public class PairingSuccessActivity_ViewBinding implements Unbinder {
  public PairingSuccessActivity target;

  public View btnNextStepView;

  public PairingSuccessActivity_ViewBinding(PairingSuccessActivity target, View source) {
    this.target = target;

    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup supplies both the field and the click target.
    view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // The listener calls the captured constructor parameter, so the listener is detached in
    // unbind.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PairingSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnNextStep = null;

    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
  }
}
