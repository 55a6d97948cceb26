/*
 * Binds the activity's toolbar, title and save views from the inflated layout and clears them on
 * unbind. Each lookup fails if the id is missing or the view has another type.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class AddRoutineActivity_ViewBinding implements Unbinder {
  public AddRoutineActivity target;

  public AddRoutineActivity_ViewBinding(AddRoutineActivity target, View source) {
    this.target = target;

    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mSaveTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_toolbar_save, "field 'mSaveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddRoutineActivity target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mSaveTv = null;
  }
}
