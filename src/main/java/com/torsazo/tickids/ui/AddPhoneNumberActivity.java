/*
 * Collects a phone number and sends it to BindPhoneViewModel.bindPhone together with the "code"
 * and "name" extras from the launching intent. When a code is present, the page first shows a
 * privacy dialog that cannot be cancelled, and choosing disagree closes the page. The save menu
 * item checks the network and the input before calling bindPhone. Two observed view-model streams
 * report the outcome: the save result reports failures and records analytics, and the bind data
 * decides between opening InputKidsMessageActivity and showing a verifying notice.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.NezhaBindProto;

import app.core.Analytics4;
import app.core.BindPhoneViewModel;
import app.core.CommonDialog;
import app.core.EventNotifier;
import app.core.LayoutIds3;
import app.core.LocalBroadcastHelper;
import app.core.MenuIds;
import app.core.NetworkUtils;
import app.core.PrivacyPolicySpan;
import app.core.ResourceIds5;
import app.core.ResponseError;
import app.core.StringIds2;

public class AddPhoneNumberActivity extends BaseActivity2 {

    public EditText phoneInput;
    public BindPhoneViewModel bindViewModel;
    public String bindCode;
    public String bindName;
    public CommonDialog dialog;


    @Override
    public String getModule() {
        // bindCode is only assigned in initUI, so any call made before that falls through to the
        // superclass module, and so does any launch without a "code" extra.
        if (!TextUtils.isEmpty(bindCode)) {
            return "tickidsband";
        } else {
            return super.getModule();
        }
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(bindCode)) {
            return "band_add_phone_number";
        } else {
            return super.getPageName();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_add_phone_number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(StringIds2.add_phone_number_title));
        initUI();
    }

    public final void initUI() {
        phoneInput = findViewById(ResourceIds5.phone_input);
        bindCode = getIntent().getStringExtra("code");
        bindName = getIntent().getStringExtra("name");
        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // is returned after a configuration change.
        bindViewModel = ViewModelProviders.of(this).get(BindPhoneViewModel.class);

        // The field dialog is created on every launch but only shown in the code flow; onDestroy
        // dismisses it in both cases.
        dialog = new CommonDialog(this);

        // Both observers use the activity as lifecycle owner, so callbacks arrive only while it is
        // active and stop when it is destroyed.
        bindViewModel.getSaveResult().observe(AddPhoneNumberActivity.this, bindResult -> {
            onSaveResult(bindResult);
        });
        bindViewModel.getBindData().observe(this, data -> {
            onBindResult(data);
        });

        if (!TextUtils.isEmpty(bindCode)) {
            // Back and outside taps are disabled, so the user must pick agree or disagree to get
            // past the consent dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            SpannableString agreement = new SpannableString(getString(StringIds2.privacy_policy_link));
            // The span runs from index 0 to the full length of the link text, so the whole
            // appended link is covered by PrivacyPolicySpan.
            agreement.setSpan(new PrivacyPolicySpan(getString(StringIds2.privacy_policy_link), AddPhoneNumberActivity.this), 0, getString(StringIds2.privacy_policy_link).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.setMessage(StringIds2.privacy_dialog_message);
            dialog.appendLink(agreement);
            dialog.appendText(getString(StringIds2.privacy_dialog_suffix));
            dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onNegativeClick() {
                    // Disagree leaves the bind flow entirely: the dialog is closed, the page
                    // finishes and EventNotifier is switched back on.
                    dialog.dismiss();
                    finish();
                    EventNotifier.getInstance().setEnabled(true);
                }

                @Override
                public void onPositiveClick() {
                    // Agree only closes the dialog and leaves the user on the phone form.
                    dialog.dismiss();
                }
            });
            dialog.setHeader(StringIds2.privacy_dialog_title);
            dialog.setNegativeText(StringIds2.privacy_dialog_disagree);
            dialog.setPositiveText(StringIds2.privacy_dialog_agree);
            dialog.setPositiveTextColor(-16005711);
            dialog.enableLinks();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds5.action_save) {
            // Without a network only a toast appears and no loading indicator is shown.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Loading is shown before the emptiness check, so the empty-input branch must hide
                // it again.
                showLoading(getString(StringIds2.saving));
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    Toast.makeText(AddPhoneNumberActivity.this, getString(StringIds2.phone_empty_hint), Toast.LENGTH_SHORT).show();
                    hideLoading();
                } else {
                    // bindCode and bindName are passed as read from the intent and are null when
                    // those extras are absent.
                    bindViewModel.bindPhone(bindCode, bindName, phoneInput.getText().toString());
                }
            } else {
                Toast.makeText(this, StringIds2.network_unavailable, Toast.LENGTH_SHORT).show();
            }
            // The save item is always reported as handled, whether it started a request, hit empty
            // input or found no network.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * result.first false means the save failed and result.second holds the error code and message;
     * a true result only records "success" here, and navigation is left to onBindResult.
     */
    private void onSaveResult(Pair<Boolean, ResponseError> result) {
        hideLoading();
        if (!result.first) {
            // This local dialog shadows the consent-dialog field, so onDestroy does not dismiss
            // it.
            CommonDialog dialog = new CommonDialog(this);
            dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onPositiveClick() {
                    // For code 1006 (already bound), confirming also re-enables EventNotifier and
                    // broadcasts JUMP_TO_DEVICE. For every failure code the page then finishes.
                    if (result.second.code == 1006) {
                        EventNotifier.getInstance().setEnabled(true);
                        LocalBroadcastHelper.getInstance(AddPhoneNumberActivity.this).sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
                    }
                    finish();
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.show();
            // Examples: code -1 gives the save_failed text and a "fail" event, code 1006 gives
            // already_bound and a "bound" event, and any other code, such as 500, shows the
            // server's own message with a "fail" event.
            if (result.second.code == -1) {
                Analytics4.getInstance().trackResult(getModule(), "save", getPageName(), null, "fail");
                dialog.setMessage(StringIds2.save_failed);
            } else if (result.second.code == 1006) {
                Analytics4.getInstance().trackResult(getModule(), "save", getPageName(), null, "bound");
                dialog.setMessage(StringIds2.already_bound);
            } else {
                Analytics4.getInstance().trackResult(getModule(), "save", getPageName(), null, "fail");
                dialog.setMessageText(result.second.message);
            }
            // Only the confirm button remains, so the positive click above is the only way out of
            // this dialog.
            dialog.hideNegativeButton();
            dialog.hideButtonDivider();
            dialog.setHeader(StringIds2.save_result_title);
            dialog.setPositiveText(StringIds2.confirm);
        } else {
            Analytics4.getInstance().trackResult(getModule(), "save", getPageName(), null, "success");
        }
    }

    private void onBindResult(NezhaBindProto.BindData data) {
        hideLoading();
        // Only non-null data with the admin flag set moves on. In that case two local broadcasts
        // are sent and the BindData is passed on. Null data or a non-admin result records
        // "verifying" and shows a notice whose confirm button re-enables EventNotifier and closes
        // the page.
        if (data != null && data.getIsAdmin()) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(new Intent("action.BIND_KIDS_WATCH"));
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
            // BindData travels as protobuf bytes under "bind_data", so InputKidsMessageActivity
            // must parse it back with the BindData parser.
            startActivity(new Intent(AddPhoneNumberActivity.this, InputKidsMessageActivity.class).putExtra("bind_data", data.toByteArray()));
            finish();
        } else {
            Analytics4.getInstance().trackResult(getModule(), "save", getPageName(), null, "verifying");
            CommonDialog dialog = new CommonDialog(this);
            dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onPositiveClick() {
                    EventNotifier.getInstance().setEnabled(true);
                    finish();
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.show();
            dialog.setHeader(StringIds2.verifying_title);
            dialog.setMessage(StringIds2.admin_verifying_message);
            dialog.setPositiveText(StringIds2.confirm);
            dialog.hideNegativeButton();
            dialog.hideButtonDivider();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        bindViewModel.onCleared();
    }
}
