/*
 * Attaches the activity's annotated view fields and its click handler to the inflated layout, and
 * detaches them again on unbind. The constructor finds each required view by id and stores it on
 * the target; the toolbar id comes from the common module's R and the rest from the ai module. The
 * next-step button gets a ViewClickListener that forwards each tap to onViewClicked. unbind clears
 * all of this and may run only once.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewClickListener;

public class AncOpenBoxGuideActivity_ViewBinding implements Unbinder {
  public AncOpenBoxGuideActivity target;

  /**
   * The button is kept here, apart from the target's field, so unbind can still remove its
   * listener after that field is set to null.
   */
  public View nextStepView;

  public AncOpenBoxGuideActivity_ViewBinding(final AncOpenBoxGuideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivPlus = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.tvGuideText = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_guide_text, "field 'tvGuideText'", TextView.class);
    // The button is looked up as a plain View first, so one reference serves both the cast into
    // btnNextStep and the click listener; the description names the field and method for the error
    // raised when the id is missing.
    view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    nextStepView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AncOpenBoxGuideActivity target = this.target;
    // The first call sets target to null, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.ivPlus = null;
    target.tvGuideText = null;
    target.btnNextStep = null;

    // Removing the listener stops later taps from reaching the activity that has been released.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
