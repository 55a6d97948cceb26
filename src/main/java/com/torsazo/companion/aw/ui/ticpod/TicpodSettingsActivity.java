/*
 * Settings screen for a ticpod device, opened through start with a CheckUpdateResponse passed as a
 * serializable extra. initData reads that response, and initView uses its url and number to decide
 * whether a red update dot shows. The dot's visibility then decides what tapping the firmware row
 * does: it either launches the OTA flow or shows an up-to-date dialog. The screen also offers a
 * guide page and a delete-device confirmation, which clears the stored pairing and resets the
 * registered ticpod component.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.companion.ticpod.ota.commonly.PrepareOTAActivity;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.ComponentRegistry;
import app.core.Logger2;
import app.core.TicPodHelper;

public class TicpodSettingsActivity extends BaseActivity2 {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(com.torsazo.companion.R.id.tv_toolbar_title)
    TextView mTitleTv;
    @BindView(com.torsazo.companion.ai.R.id.ll_firmware)
    ViewGroup mUpdate;
    @BindView(com.torsazo.companion.ai.R.id.tv_delete_device)
    TextView mDeleteDevice;
    @BindView(com.torsazo.companion.ai.R.id.iv_update_dot)
    View mDot;
    @BindView(com.torsazo.companion.ai.R.id.tv_version)
    TextView mVersion;
    @BindView(com.torsazo.companion.ai.R.id.ll_guide)
    ViewGroup mGuide;
    public CheckUpdateResponse updateInfo;

    public static void start(Context context, CheckUpdateResponse updateInfo) {
        Logger2.log("TicpodSettingsActivity", "start: " + updateInfo);
        Intent intent = new Intent(context, TicpodSettingsActivity.class);
        intent.putExtra("param", updateInfo);
        context.startActivity(intent);
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticpod_settings;
    }

    @Override
    public void initData() {
        // The extra must be a serializable CheckUpdateResponse under the key param, which is how
        // start puts it.
        updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
        if (updateInfo == null) {
            Logger2.log("TicpodSettingsActivity", "Param CheckUpdateResponse can not be null");
            finish();
        }
    }

    @Override
    public void initView() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
        mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

        }
        mDeleteDevice.setOnClickListener(v -> confirmDeleteDevice());
        // An empty or null url means no update is offered, so the dot is hidden without comparing
        // versions.
        if (!TextUtils.isEmpty(updateInfo.url)) {
            // Show the update dot only when the offered firmware is newer
            try {
                int base = 10;
                // Both versions are parsed as base-10 integers. For example, number 1203 against
                // an ignored version of 1200 shows the dot, while 1200 against 1200 hides it, so
                // only a strictly newer offer counts. If either string is not a valid integer, the
                // error is logged and the dot keeps whatever visibility the layout gave it.
                if (Integer.parseInt(updateInfo.number, base)
                        > Integer.parseInt(TicPodHelper.getIgnoredFirmwareVersion(this), base)) {
                    mDot.setVisibility(View.VISIBLE);
                } else {
                    mDot.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                Logger2.error("TicpodSettingsActivity", "", e);
            }
        } else {
            mDot.setVisibility(View.GONE);
        }
        mUpdate.setOnClickListener((v) -> {
            // The dot doubles as the update flag, so the row acts on whatever visibility the check
            // above left. Request code 256 is the one onActivityResult watches to close this
            // screen after a successful OTA.
            if (mDot.getVisibility() == View.VISIBLE) {
                PrepareOTAActivity.startForResult(this, 7, updateInfo, 256);
            } else {
                showUpToDateDialog();
            }
        });
        mGuide.setOnClickListener((v) -> OverseaBrowserActivity.start(v.getContext(),
                "http://activities.vendor.example/ticpods-free-oversea/specification.html"));
        mVersion.setText(getString(R.string.version_format, updateInfo.number));
        mVersion.setVisibility(View.GONE);
    }

    public final void confirmDeleteDevice() {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.title_delete_device)
                .setMessage(R.string.message_delete_device)
                .setNegativeButton(R.string.no, TicpodSettingsActivity::dismissDialog)
                .setPositiveButton(R.string.yes, this::unbindDevice)
                .create()
                .show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirming removal clears the stored ticpod-added state, resets the component registered as
     * ticpod, and closes the screen.
     */
    private void unbindDevice(DialogInterface dialog, int which) {
        dialog.dismiss();
        TicPodHelper.clearTicpodAdded(this);
        ComponentRegistry.getInstance()
                .get("ticpod")
                .reset();
        finish();
    }

    /**
     * Pressing OK closes this activity as well as the dialog.
     */
    public final void showUpToDateDialog() {
        new AlertDialog
                .Builder(this)
                .setMessage(R.string.message_update_to_date)
                .setPositiveButton(com.torsazo.companion.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from OTA request code 256 closes settings; any other result leaves it
        // open.
        if (resultCode == RESULT_OK && requestCode == 256) {
            finish();
        }
    }
}
