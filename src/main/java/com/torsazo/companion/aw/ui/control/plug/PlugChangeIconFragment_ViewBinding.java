/*
 * Connects PlugChangeIconFragment's grid view field to the view with id grid_view_change_icon in
 * the source view, throwing if it is missing, and clears it on unbind.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugChangeIconFragment_ViewBinding implements Unbinder {
  public PlugChangeIconFragment target;

  public PlugChangeIconFragment_ViewBinding(PlugChangeIconFragment target, View source) {
    this.target = target;

    target.mGridView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.grid_view_change_icon, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    PlugChangeIconFragment target = this.target;
    // Unbinding twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}
