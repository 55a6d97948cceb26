/*
 * Runs the firmware-update flow for a list of NewVersion entries passed in the launching Intent.
 * initData reads the list and the origin code, and initView sets up the toolbar and hands the list
 * to an UpgradePresenter, which drives the screen through the UpgradeView callbacks. Each callback
 * sets the title, turns back navigation on or off and swaps in a new UpgradeFragment for status 0
 * (prompt), 1 (updating), 2 (success) or 4 (failed). Those fragments call back into startUpdate,
 * showUpdatePrompt and goHome.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse.NewVersion;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import java.util.ArrayList;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.UpgradePresenter;
import app.core.UpgradeView;

/**
 * 固件升级界面
 */
public class UpgradeActivity extends BaseActivity2 implements UpgradeView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(com.torsazo.companion.R.id.tv_toolbar_title)
    TextView mTitleTv;

    /**
     * Origin code from the Intent; 0 maps to the module "smarthome", and any other value maps to
     * "account".
     */
    public int from;
    /**
     * Tracks whether the toolbar back icon is shown; onKeyDown swallows the back key while this is
     * false.
     */
    public boolean backEnabled;
    public UpgradePresenter presenter;
    public ArrayList<NewVersion> deviceList;

    /**
     * Launches for a result with request code 100; UpgradeListActivity passes from = 1.
     */
    public static void start(Activity activity, ArrayList<NewVersion> list, int from) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("house_device_list", list);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The status and the current module go to UpgradeFragment.newInstance. replace discards the
     * previous step's fragment, so each step starts from the layout's default view state.
     */
    public final void showFragment(int status) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.activity_slide_in_from_right, R
                        .anim.activity_slide_out_to_left, R.anim.activity_slide_in_from_left, R.anim.activity_slide_out_to_right)
                .replace(R.id.fl_upgrade, UpgradeFragment.newInstance(status, getModule()))
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public String getModule() {
        return from == 0 ?
                "smarthome" : "account";
    }

    @Override
    public String getPageName() {
        return "updating_firmware";
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        deviceList = intent.getParcelableArrayListExtra("house_device_list");
        from = intent.getIntExtra("from", 0);
    }

    @Override
    public void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The presenter receives deviceList, so initData must have run before this point.
        presenter = new UpgradePresenter(this, deviceList);
        presenter.start();
    }

    @Override
    public void showUpdatePrompt() {
        // Back is allowed only on the prompt step; the updating, success and failure steps hide
        // the back icon and block the back key.
        setBackEnabled(true);
        mTitleTv.setText(R.string.firmware_update);
        showFragment(0);
    }

    @Override
    public void showUpdating() {
        setBackEnabled(false);
        mTitleTv.setText(R.string.updating_firmware);
        showFragment(1);
    }

    @Override
    public void showSuccess() {
        setBackEnabled(false);
        mTitleTv.setText(R.string.congratulations);
        showFragment(2);
    }

    @Override
    public void showUpdateFailed() {
        setBackEnabled(false);
        mTitleTv.setText(R.string.update_incomplete);
        showFragment(4);
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        if (backEnabled) {
            mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * finish removes this screen, so pressing back from home does not return to the upgrade flow.
     */
    public void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Called by the update button on the prompt fragment.
     */
    public void startUpdate() {
        presenter.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter released here is the one created in initView.
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, which stops the default finish while backEnabled
        // is false; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backEnabled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
