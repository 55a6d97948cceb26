/*
 * Shows one step of the firmware update inside UpgradeActivity, chosen by an integer status
 * carried in the fragment's arguments. onAttach requires the host to be UpgradeActivity and reads
 * the status and the analytics module; onViewCreated then sets up the icons, text and button for
 * that status. The buttons route back to the host: status 0 starts the update, status 2 goes home,
 * and status 4 offers either a retry, which returns to the prompt, or a link home.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.analytics.Module;

import app.core.BaseFragment4;
import app.core.DisplayUtils;
import app.core.ViewAnimations;

public class UpgradeFragment extends BaseFragment4 {
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.iv_plug_sync)
    ImageView mSyncIv;
    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.bt_plug)
    Button mUpdateBt;
    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    /**
     * 0 is the prompt, 1 updating, 2 success and 4 failed; any other value leaves the inflated
     * layout unchanged.
     */
    public int status;
    public String module;
    public UpgradeActivity activity;

    /**
     * Fragment arguments survive recreation, so status and module travel in the Bundle and are
     * read back in onAttach.
     */
    public static UpgradeFragment newInstance(int status, @Module String module) {
        Bundle bundle = new Bundle();
        bundle.putInt("upgrade_status", status);
        bundle.putString("module", module);
        UpgradeFragment fragment = new UpgradeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Views that a branch does not mention keep their layout defaults, since showFragment builds a
     * new fragment for every step; status 2, for example, leaves the visibility of mHintTv and
     * mDescTv as inflated.
     */
    public final void initView() {
        if (status == 0) {
            mIconIv.setVisibility(View.GONE);
            mSyncIv.setVisibility(View.GONE);
            mHintTv.setVisibility(View.GONE);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(R.string.upgrade_desc);
            mUpdateBt.setText(R.string.update);
            mUpdateBt.setOnClickListener(v -> activity.startUpdate());
        } else if (status == 1) {
            // 升级中
            mUpdateBt.setVisibility(View.GONE);
            mHintTv.setVisibility(View.GONE);
            mIconIv.setVisibility(View.VISIBLE);
            mSyncIv.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(R.string.upgrade_desc);
            // Shifts the sync icon 78 dp to the right, converted to pixels for the current
            // density, before its spin starts.
            mSyncIv.setTranslationX(DisplayUtils.dpToPx(78.0F));
            ViewAnimations.startReverseSpin(mSyncIv);
        } else if (status == 2) {
            // 升级成功
            mSyncIv.setVisibility(View.GONE);
            mIconIv.setVisibility(View.VISIBLE);
            mUpdateBt.setVisibility(View.VISIBLE);
            mIconIv.setBackgroundResource(R.drawable.pic_add_plug_step_success);
            mDescTv.setText(R.string.update_success_desc);
            mUpdateBt.setText(R.string.done);
            mUpdateBt.setOnClickListener(v -> activity.goHome());
        } else if (status == 4) {
            // 升级失败
            mIconIv.setVisibility(View.GONE);
            mSyncIv.setVisibility(View.GONE);
            mDescTv.setText(R.string.update_failure_desc);
            mUpdateBt.setVisibility(View.VISIBLE);
            mUpdateBt.setText(R.string.try_again);
            mHintTv.setVisibility(View.VISIBLE);
            // Retry returns to the prompt step and does not restart the update directly.
            mUpdateBt.setOnClickListener(this::onRetryClicked);
            mHintTv.setOnClickListener(this::onHomeClicked);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upgrade;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getPageName() {
        // Status 0 and any unknown status give a null page name.
        if (status == 1) {
            return "updating_firmware";
        } else if (status == 2) {
            return "firmware_update_success";
        } else if (status == 4) {
            return "firmware_update_fail";
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails immediately under any other host, because every button handler calls into
        // UpgradeActivity.
        if (context instanceof UpgradeActivity) {
            activity = (UpgradeActivity) context;
        } else {
            throw new RuntimeException("Activity Must be or extends UpgradeActivity");
        }
        Bundle bundle = getArguments();
        // Without arguments, status stays 0 and module stays null.
        if (bundle != null) {
            status = bundle.getInt("upgrade_status", 0);
            module = bundle.getString("module");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void onRetryClicked(View v) {
        activity.showUpdatePrompt();
    }

    private void onHomeClicked(View v) {
        activity.goHome();
    }
}
