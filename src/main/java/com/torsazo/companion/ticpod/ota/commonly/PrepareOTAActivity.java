/*
 * Shows the version number and changelog of an available update, with a top and a bottom button
 * that swap places as the page scrolls. Either button opens a dialog. Confirm logs an event,
 * checks Bluetooth and starts OTAGuideActivity with request code 256. Ignore stores the update
 * number as ignored and returns RESULT_OK. When the guide returns RESULT_OK for request 256, this
 * screen also finishes with RESULT_OK.
 */
package com.torsazo.companion.ticpod.ota.commonly;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import app.core.Analytics;
import app.core.AppPreferences2;
import app.core.BaseActivity;
import app.core.LayoutIds;
import app.core.OtaStrings;
import app.core.TicPodHelper;
import app.core.ViewIds;

public class PrepareOTAActivity extends BaseActivity {
    public TextView titleView;
    public TextView topButton;
    public ViewGroup bottomButton;
    public ScrollView scrollView;
    public TextView versionText;
    public TextView changelogText;
    public Toolbar toolbar;
    public CheckUpdateResponse updateInfo;
    public int updateType;

    /**
     * One listener instance serves both the top and bottom buttons, so they behave the same.
     */
    public View.OnClickListener otaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(v.getContext())
                    .setTitle(OtaStrings.update_dialog_title)
                    .setMessage(OtaStrings.update_dialog_message)
                    .setPositiveButton(OtaStrings.dialog_confirm, (dialog, which) -> onStartClicked(v, dialog, which))
                    .setNegativeButton(OtaStrings.dialog_ignore, (dialog, which) -> onIgnoreClicked(v, dialog, which))
                    .create()
                    .show();
        }
        private void onStartClicked(View v, DialogInterface dialog, int which) {
            // The event label is the app's own version code, turned into a string.
            Analytics.getInstance().trackEvent("ticpods", "ota_start", "prepare_ota", String.valueOf(AppPreferences2.getVersionCode()), null);
            startOta(v.getContext());
        }

        private void onIgnoreClicked(View v, DialogInterface dialog, int which) {
            Analytics.getInstance().trackEvent("ticpods", "ota_ignore", "prepare_ota", String.valueOf(AppPreferences2.getVersionCode()), null);
            // The same update number is stored as both the ignored firmware version and the
            // ignored touch version.
            TicPodHelper.setIgnoredFirmwareVersion(v.getContext(), updateInfo.number);
            TicPodHelper.setIgnoredTouchVersion(v.getContext(), updateInfo.number);
            // The caller gets RESULT_OK both here and after a finished guide, so the result code
            // alone does not tell the two apart.
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private void updateViewsOnScroll() {
        ObjectAnimator animator;
        // At scroll position 0 only the top button shows; any other position shows only the bottom
        // one. Visibility changes at once, so of each 200 ms pair only the fade-in of the button
        // being shown can be seen.
        if (scrollView.getScrollY() == 0) {
            topButton.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(topButton, "alpha", 1.0f);
            animator.setDuration(200).start();
            animator = ObjectAnimator.ofFloat(bottomButton, "alpha", 0.0f);
            animator.setDuration(200).start();
            bottomButton.setVisibility(View.GONE);
        } else {
            animator = ObjectAnimator.ofFloat(topButton, "alpha", 0.0f);
            animator.setDuration(200).start();
            topButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(bottomButton, "alpha", 1.0f);
            animator.setDuration(200).start();
        }
    }

    /**
     * Arguments come in a different order from OTAGuideActivity.start: type before info, with the
     * request code last. The extras use the same keys.
     */
    public static void startForResult(Activity activity, int type, CheckUpdateResponse info, int req) {
        Intent intent = new Intent(activity, PrepareOTAActivity.class);
        intent.putExtra("param", info);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, req);

    }
    /**
     * Must run before initView, which reads updateInfo.number and updateInfo.changelog.
     */
    public final void initData() {
        this.updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
        this.updateType = getIntent().getIntExtra("type", -1);
    }

    public final void initView() {
        toolbar = findViewById(ViewIds.toolbar);
        titleView = findViewById(ViewIds.title);
        scrollView = findViewById(ViewIds.scroll_view);
        topButton = findViewById(ViewIds.top_button);
        bottomButton = findViewById(ViewIds.bottom_button);
        versionText = findViewById(ViewIds.version_text);
        changelogText = findViewById(ViewIds.changelog_text);

        titleView.setText(OtaStrings.ota_title);
        setActionBarToolbar(toolbar);
        initToolbarNavigation(toolbar);
        // A view-tree scroll listener is called for every scroll change in the window, so the fade
        // animations restart on each event.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateViewsOnScroll());
        topButton.setOnClickListener(otaClickListener);
        bottomButton.setOnClickListener(otaClickListener);
        // The version_format text is filled with the number field, not the version field.
        versionText.setText(getString(OtaStrings.version_format, updateInfo.number));
        changelogText.setText(updateInfo.changelog);
    }

    private void onOtaConfirmed(DialogInterface dialog, int which) {
        if (TicPodHelper.enableBluetooth()) {
            // Request code 256 must match the check in onActivityResult for this screen to close
            // when the guide reports success.
            OTAGuideActivity.start(this, 256, updateType, updateInfo);
        }
    }

    public final void showOtaConfirmDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(OtaStrings.enable_bluetooth_message)
                .setPositiveButton(OtaStrings.dialog_confirm, (dialog, which) -> onOtaConfirmed(dialog, which))
                .create()
                .show();
    }
   public final void startOta(Context context) {
       // When Bluetooth is off, the guide starts only after the dialog is confirmed and
       // enableBluetooth returns true.
       if (!TicPodHelper.isBluetoothEnabled()) {
           showOtaConfirmDialog(context);
       } else {
           OTAGuideActivity.start(this, 256, this.updateType, updateInfo);
       }
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_prepare_ota);
        initData();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the guide, leaves this screen open so
        // the update can be tried again or ignored.
        if (resultCode == RESULT_OK && requestCode == 256) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
