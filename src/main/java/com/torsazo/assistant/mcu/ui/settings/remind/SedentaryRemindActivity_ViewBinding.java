/*
 * Connects the sedentary-reminder screen to its layout with ButterKnife. The constructor looks up
 * two time labels, two switches and two duration rows in the given root view, stores them on the
 * activity and sends their events to it. Both switches share onCompoundButtonSwitched and both
 * rows share onClick, so the activity tells them apart by the view it is passed. The binding keeps
 * its own references to the four views that have listeners so that unbind can detach those
 * listeners. unbind works only once after construction.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class SedentaryRemindActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    public SedentaryRemindActivity target;

    public View viewVibrateSwitch;

    public View viewDisturbSwitch;

    public View viewDurationStart;

    public View viewDurationEnd;

    public SedentaryRemindActivity_ViewBinding(SedentaryRemindActivity sedentaryRemindActivity, View view) {
        // The base binding runs first, so the shared title and toolbar fields are filled before
        // this screen's own views.
        super(sedentaryRemindActivity, view);
        this.target = sedentaryRemindActivity;
        sedentaryRemindActivity.mStartTimeTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'mStartTimeTv'", TextView.class);
        sedentaryRemindActivity.mEndTimeTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'mEndTimeTv'", TextView.class);
        // findRequiredView throws if the id is absent, so the layout must contain each of these
        // ids; the description text only appears in that error message.
        View vibrateSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.vibrate_switch, "field 'mVibrateSwitch' and method 'onCompoundButtonSwitched'");
        sedentaryRemindActivity.mVibrateSwitch = butterknife.internal.Utils.castView(vibrateSwitch, R.id.vibrate_switch, "field 'mVibrateSwitch'", SwitchButton.class);
        this.viewVibrateSwitch = vibrateSwitch;
        ((CompoundButton) vibrateSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                sedentaryRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
        View disturbSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.disturb_switch, "field 'mDisturbSwitch' and method 'onCompoundButtonSwitched'");
        sedentaryRemindActivity.mDisturbSwitch = butterknife.internal.Utils.castView(disturbSwitch, R.id.disturb_switch, "field 'mDisturbSwitch'", SwitchButton.class);
        this.viewDisturbSwitch = disturbSwitch;
        ((CompoundButton) disturbSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                sedentaryRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
        // Only a click handler is attached here; the row itself is not stored on the activity.
        View durationStart = butterknife.internal.Utils.findRequiredView(view, R.id.layout_duration_start, "method 'onClick'");
        this.viewDurationStart = durationStart;
        durationStart.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view2) {
                sedentaryRemindActivity.onClick(view2);
            }
        });
        View durationEnd = butterknife.internal.Utils.findRequiredView(view, R.id.layout_duration_end, "method 'onClick'");
        this.viewDurationEnd = durationEnd;
        durationEnd.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view2) {
                sedentaryRemindActivity.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        SedentaryRemindActivity sedentaryRemindActivity = this.target;
        if (sedentaryRemindActivity != null) {
            this.target = null;
            sedentaryRemindActivity.mStartTimeTv = null;
            sedentaryRemindActivity.mEndTimeTv = null;
            sedentaryRemindActivity.mVibrateSwitch = null;
            sedentaryRemindActivity.mDisturbSwitch = null;
            ((CompoundButton) this.viewVibrateSwitch).setOnCheckedChangeListener(null);
            this.viewVibrateSwitch = null;
            ((CompoundButton) this.viewDisturbSwitch).setOnCheckedChangeListener(null);
            this.viewDisturbSwitch = null;
            this.viewDurationStart.setOnClickListener(null);
            this.viewDurationStart = null;
            this.viewDurationEnd.setOnClickListener(null);
            this.viewDurationEnd = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
