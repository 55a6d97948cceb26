/*
 * Connects the smart-reminder screen to its layout with ButterKnife. The constructor finds the
 * four reminder switches, the two navigation rows and the vibrate label in the root view, assigns
 * them to the activity's fields, and sends every switch change to the activity's
 * onCompoundButtonSwitched. The two rows are only stored on the activity, which sets their click
 * handlers itself in initView. The binding keeps its own reference to each switch so unbind can
 * remove the check listeners after the activity's fields have been cleared, and a second unbind
 * throws.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;


public class SmartRemindActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null from construction until unbind; unbind uses it to detect a repeat call.
     */
    public SmartRemindActivity target;

    /**
     * Held separately from the activity's field so the listener can still be removed after that
     * field is set to null in unbind.
     */
    public View viewCallRemindSwitch;

    public View viewSmsRemindSwitch;

    public View viewVibrateRemindSwitch;

    public View viewSyncNoDisturbSwitch;

    public SmartRemindActivity_ViewBinding(SmartRemindActivity smartRemindActivity, View view) {
        // The base binding fills the title and toolbar fields, which may stay null because they
        // are looked up as optional.
        super(smartRemindActivity, view);
        this.target = smartRemindActivity;
        // This is a required lookup: a layout without this id makes the constructor throw, and the
        // text names the field and method in that error.
        View callRemindSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.btn_switch_call_remind, "field 'mSmartCallRemindSwitch' and method 'onCompoundButtonSwitched'");
        smartRemindActivity.mSmartCallRemindSwitch = butterknife.internal.Utils.castView(callRemindSwitch, R.id.btn_switch_call_remind, "field 'mSmartCallRemindSwitch'", SwitchButton.class);
        this.viewCallRemindSwitch = callRemindSwitch;
        ((CompoundButton) callRemindSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                smartRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
        // The rows are bound as ConstraintLayout; if the view with this id has another type, the
        // typed lookup throws.
        smartRemindActivity.mConstrainAppRemind = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.cst_app_remind, "field 'mConstrainAppRemind'", ConstraintLayout.class);
        smartRemindActivity.mConstrainLongSitRemind = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.csl_long_sit_remind, "field 'mConstrainLongSitRemind'", ConstraintLayout.class);
        View smsRemindSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.btn_switch_sms_remind, "field 'mSmsRemindSwitch' and method 'onCompoundButtonSwitched'");
        smartRemindActivity.mSmsRemindSwitch = butterknife.internal.Utils.castView(smsRemindSwitch, R.id.btn_switch_sms_remind, "field 'mSmsRemindSwitch'", SwitchButton.class);
        this.viewSmsRemindSwitch = smsRemindSwitch;
        ((CompoundButton) smsRemindSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                smartRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
        View vibrateRemindSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.btn_switch_vibrate_remind, "field 'mVibrateRemindSwitch' and method 'onCompoundButtonSwitched'");
        smartRemindActivity.mVibrateRemindSwitch = butterknife.internal.Utils.castView(vibrateRemindSwitch, R.id.btn_switch_vibrate_remind, "field 'mVibrateRemindSwitch'", SwitchButton.class);
        this.viewVibrateRemindSwitch = vibrateRemindSwitch;
        ((CompoundButton) vibrateRemindSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                smartRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
        // The label has no listener; the activity only changes its enabled state to match the
        // vibrate setting.
        smartRemindActivity.vibrateRemindText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_vibrate_remind, "field 'vibrateRemindText'", TextView.class);
        View syncNoDisturbSwitch = butterknife.internal.Utils.findRequiredView(view, R.id.btn_sync_watchface_no_disturb, "field 'mSyncWatchfaceNoDisturb' and method 'onCompoundButtonSwitched'");
        smartRemindActivity.mSyncWatchfaceNoDisturb = butterknife.internal.Utils.castView(syncNoDisturbSwitch, R.id.btn_sync_watchface_no_disturb, "field 'mSyncWatchfaceNoDisturb'", SwitchButton.class);
        this.viewSyncNoDisturbSwitch = syncNoDisturbSwitch;
        ((CompoundButton) syncNoDisturbSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                smartRemindActivity.onCompoundButtonSwitched(compoundButton, z);
            }
        });
    }

    @Override
    public void unbind() {
        SmartRemindActivity smartRemindActivity = this.target;
        if (smartRemindActivity != null) {
            // target is cleared first so that any later unbind call takes the throwing branch.
            this.target = null;
            smartRemindActivity.mSmartCallRemindSwitch = null;
            smartRemindActivity.mConstrainAppRemind = null;
            smartRemindActivity.mConstrainLongSitRemind = null;
            smartRemindActivity.mSmsRemindSwitch = null;
            smartRemindActivity.mVibrateRemindSwitch = null;
            smartRemindActivity.vibrateRemindText = null;
            smartRemindActivity.mSyncWatchfaceNoDisturb = null;
            ((CompoundButton) this.viewCallRemindSwitch).setOnCheckedChangeListener(null);
            this.viewCallRemindSwitch = null;
            ((CompoundButton) this.viewSmsRemindSwitch).setOnCheckedChangeListener(null);
            this.viewSmsRemindSwitch = null;
            ((CompoundButton) this.viewVibrateRemindSwitch).setOnCheckedChangeListener(null);
            this.viewVibrateRemindSwitch = null;
            ((CompoundButton) this.viewSyncNoDisturbSwitch).setOnCheckedChangeListener(null);
            this.viewSyncNoDisturbSwitch = null;
            // The base binding clears the title and toolbar fields last, once this screen's own
            // fields are gone.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
