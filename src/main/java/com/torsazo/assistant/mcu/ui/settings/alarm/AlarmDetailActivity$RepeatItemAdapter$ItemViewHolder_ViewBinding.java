/*
 * Generated ButterKnife binding that fills an ItemViewHolder's mCheckBox from the item view at
 * construction and clears it on unbind.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class AlarmDetailActivity$RepeatItemAdapter$ItemViewHolder_ViewBinding
    implements Unbinder {
  public AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target;

  public AlarmDetailActivity$RepeatItemAdapter$ItemViewHolder_ViewBinding(
      AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Throws if check_box is missing or not a CheckBox; the quoted string only names the field in
    // that error.
    target.mCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
  }
}
