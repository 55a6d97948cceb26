/*
 * Generated binding that looks up the feedback and faq views in the source view, casts each to
 * ItemView into the activity's fields, and routes both clicks to onClickView. It also keeps the
 * found views here so unbind can detach their listeners.
 */
package com.torsazo.companion.aw.ui.support;

import android.view.View;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class SupportActivity_ViewBinding implements Unbinder {
  public com.torsazo.companion.aw.ui.support.SupportActivity target;

  public View viewFeedback;

  public View viewFaq;

  public SupportActivity_ViewBinding(final com.torsazo.companion.aw.ui.support.SupportActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // both rows must exist.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.feedback, "field 'mFeedbackView' and method 'onClickView'");
    target.mFeedbackView = butterknife.internal.Utils.castView(view, R.id.feedback, "field 'mFeedbackView'", ItemView.class);
    viewFeedback = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.faq, "field 'mFaqiew' and method 'onClickView'");
    target.mFaqiew = butterknife.internal.Utils.castView(view, R.id.faq, "field 'mFaqiew'", ItemView.class);
    viewFaq = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    com.torsazo.companion.aw.ui.support.SupportActivity target = this.target;
    // unbind works only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackView = null;
    target.mFaqiew = null;

    // Clearing the listeners drops the anonymous classes, which hold a reference to the activity.
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewFaq.setOnClickListener(null);
    viewFaq = null;
  }
}
