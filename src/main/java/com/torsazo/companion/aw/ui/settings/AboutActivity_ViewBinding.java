package com.torsazo.companion.aw.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


/**
 * Binds the toolbar and its title text. The title id is read from com.torsazo.companion.R, not from
 * the imported R, so each id must exist under its own R class.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, since target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
  }
}
