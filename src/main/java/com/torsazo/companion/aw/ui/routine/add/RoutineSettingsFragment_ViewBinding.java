/*
 * Looks up the four views RoutineSettingsFragment needs in the given root and writes them into its
 * fields; unbind clears them again.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;


public class RoutineSettingsFragment_ViewBinding implements Unbinder {
  public RoutineSettingsFragment target;

  public RoutineSettingsFragment_ViewBinding(RoutineSettingsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // class, so the layout must hold all four.
    target.mNameEt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_routine_name, "field 'mNameEt'", EditText.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_routine, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionFab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_add_action, "field 'mActionFab'", FloatingActionButton.class);
    target.mDelayFab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_add_delay, "field 'mDelayFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    RoutineSettingsFragment target = this.target;
    // A binding can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEt = null;
    target.mRecyclerView = null;
    target.mActionFab = null;
    target.mDelayFab = null;
  }
}
