/*
 * Lets the user pick a delay in minutes and seconds, then either adds it to the shared scenario as
 * a new action or changes the delay of an existing one. onAttach switches to editing when an
 * "action_item" argument is present, and initView fills the pickers from it. Saving or deleting
 * returns to the settings page through the listener.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.ScenariosItem.ActionCfg;
import com.torsazo.companion.aw.network.model.ScenariosItem.ActionItem;
import com.torsazo.companion.aw.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class RoutineDelayFragment extends RoutineFragment {
  @BindView(com.torsazo.companion.R.id.minute_picker) PickerView mMinutePicker;
  @BindView(com.torsazo.companion.R.id.second_picker) PickerView mSecondPicker;
  @BindView(R.id.tv_remove_delay) TextView mDeleteTv;

  public ActionItem actionItem;
  public boolean editing;

  @Override
  public void setupHeader() {
    setPageTitleRes(R.string.add_delay);
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setText(R.string.save);
    saveButton.setOnClickListener(this::onSaveClick);
  }

  private void onSaveClick(View view) {
    saveAction();
  }

  public final void saveAction() {
    String minute = mMinutePicker.getSelectedText();
    String second = mSecondPicker.getSelectedText();
    // Each picker holds the numbers 0 to 59, so the delay ranges from 0 to 3599 seconds; for
    // example, 2 minutes and 5 seconds give 125.
    int delay = Integer.parseInt(minute) * 60 + Integer.parseInt(second);
    // A zero delay adds or changes nothing, but the page still returns.
    if (delay > 0) {
      if (editing) {
        actionItem.cfg.delay = delay;
      } else {
        ActionCfg cfg = new ActionCfg("delay", null, 0, delay);
        ActionItem item = new ActionItem(cfg);
        // RoutineSettingsFragment routes actionId 5 back to this page when the item is tapped.
        item.actionId = 5;
        scenario.actions.add(item);
      }
    }

    listener.refreshScenario();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_routine_delay;
  }

  @Override
  public String getPageName() {
    return "add_delay";
  }

  @Override
  public void initView() {
    List<String> minutes = new ArrayList<>();
    List<String> seconds = new ArrayList<>();
    for (int i = 0; i < 60; i++) {
      seconds.add(String.valueOf(i));
      minutes.add(String.valueOf(i));
    }
    mMinutePicker.setData(minutes);
    mSecondPicker.setData(seconds);
    if (editing) {
      int delay = actionItem.cfg.delay;
      // Splits the stored seconds back into the pickers; for example, 125 selects 2 minutes and 5
      // seconds.
      mSecondPicker.setSelected(delay % 60);
      mMinutePicker.setSelected(delay / 60);
    } else {
      mMinutePicker.setSelected(0);
      mSecondPicker.setSelected(0);
    }

    // Shown only for an existing action, the only case in which actionItem is set.
    mDeleteTv.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
    mDeleteTv.setOnClickListener(v -> {
      scenario.actions.remove(actionItem);
      listener.refreshScenario();
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Bundle arguments = getArguments();
    if (arguments != null) {
      ActionItem actionItem = (ActionItem) arguments.getParcelable("action_item");
      if (actionItem != null) {
        this.actionItem = actionItem;
        editing = true;
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Hides the save button that setupHeader made visible.
    saveButton.setVisibility(View.GONE);
  }
}
