/*
 * Wires OpenBoxGuideActivity's view fields to views found under the given source view and routes
 * clicks on btn_next_step to onViewClicked. unbind reverses both steps, and it can run only once.
 * The toolbar id is resolved through the com.torsazo.wear.common R class imported here; the other
 * ids come from com.torsazo.companion.ai.R.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewClickListener;

public class OpenBoxGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses the null to detect a second call.
   */
  public OpenBoxGuideActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's fields are cleared.
   */
  public View btnNextStepView;

  public OpenBoxGuideActivity_ViewBinding(OpenBoxGuideActivity target, View source) {
    this.target = target;

    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivPlus = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.tvGuideText = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_guide_text, "field 'tvGuideText'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler; the description string names
    // both for the library's missing-view error.
    view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // Inside the listener, target is the captured constructor parameter, not the field. Detaching
    // the listener in unbind is what stops further calls.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenBoxGuideActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.ivPlus = null;
    target.tvGuideText = null;
    target.btnNextStep = null;

    // Removing the listener stops the button from calling back into the finished activity.
    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
  }
}
