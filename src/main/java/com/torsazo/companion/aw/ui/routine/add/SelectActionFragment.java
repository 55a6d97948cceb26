/*
 * Page for choosing whether a routine action turns a device on or off. In add mode it builds a new
 * action for the device passed in the arguments and appends it to the scenario. In edit mode it
 * changes or removes the action passed in. onAttach reads the arguments and sets the mode, then
 * setupHeader and initView configure the save view, subtitle, remove link and radio state. Every
 * save or removal ends with listener.refreshScenario.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

public class SelectActionFragment extends RoutineFragment {
    @BindView(R.id.rg_timer_status)
    RadioGroup mTimerStatus;
    @BindView(R.id.tv_plug_remove_device)
    TextView mRemoveTv;
    public DeviceItem deviceItem;
    public ScenariosItem.ActionItem actionItem;
    public boolean isEditing;

    @SuppressWarnings("UnusedParameters")
    private void onSaveClicked(View view) {
        saveAction();
    }

    @Override
    public void setupHeader() {
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        if (isEditing) {
            setPageSubtitle(actionItem.cfg.name);
        } else {
            setPageSubtitle(deviceItem.name);
        }
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    public final void saveAction() {
        // Only the on button yields 1; the off button or no selection at all (checked id -1)
        // leaves 0.
        int power_state = 0;
        int checkId = mTimerStatus.getCheckedRadioButtonId();
        if (checkId == R.id.radio_timer_on) {
            power_state = 1;
        }
        if (isEditing) {
            // Edit mode writes into the existing item object instead of adding a new one.
            actionItem.cfg.action.powerState = power_state;
        } else {
            ScenariosItem.ActionCfg cfg = new ScenariosItem.ActionCfg(deviceItem.name, null, deviceItem.id, 0);
            ScenariosItem.Action action = new ScenariosItem.Action();
            action.powerState = power_state;
            cfg.action = action;
            ScenariosItem.ActionItem item = new ScenariosItem.ActionItem(cfg);
            item.actionId = 8;
            scenario.actions.add(item);
        }
        listener.refreshScenario();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_action;
    }


    @Override
    public String getPageName() {
        return "set_device_action";
    }

    @Override
    public void initView() {
        if (isEditing) {
            mRemoveTv.setVisibility(View.VISIBLE);
            mRemoveTv.setOnClickListener(v -> {
                scenario.actions.remove(actionItem);
                listener.refreshScenario();
            });
            // Preselects the radio from the saved state; in add mode nothing is checked, so saving
            // without a choice stores 0.
            boolean on = actionItem.cfg.action.powerState == 1;
            mTimerStatus.check(on ? R.id.radio_timer_on : R.id.radio_timer_off);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // An action_item argument selects edit mode; without it, house_device must be present,
        // since setupHeader and saveAction read deviceItem.
        if (args != null) {
            deviceItem = args.getParcelable("house_device");
            actionItem = args.getParcelable("action_item");
            if (actionItem != null) {
                isEditing = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveButton.setVisibility(View.GONE);
    }
}
