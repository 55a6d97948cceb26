/*
 * Hosts the plug control pages as fragments in one container and is the listener those pages call
 * to move between pages, restyle the toolbar and finish. initData copies the device list from
 * DeviceManager and picks the current device by the "device_position" extra. initView then opens
 * the first page chosen by the "from" extra. Every page change goes through switchFragment, which
 * builds the fragment with PlugFragmentFactory and tags both the fragment and its back-stack entry
 * with its class simple name. onActivityResult later uses that tag to find the page that should
 * receive text input.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.common.InputActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity2;
import androidx.appcompat.app.ActionBar;
import app.core.PlugFragmentFactory;
import app.core.DeviceManager;
import app.core.PermissionUtil;

public class PlugControlActivity extends BaseActivity2 implements BasePlugFragment.OnFragmentActivityInteractListener {
	@BindView(com.torsazo.wear.common.R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.iv_toolbar_title)
	ImageView mTitleIv;
	@BindView(com.torsazo.companion.R.id.tv_toolbar_title)
	TextView mTitleTv;
	@BindView(R.id.iv_toolbar_right)
	ImageView mRightIv;
	@BindView(R.id.fl_plug_control)
	FrameLayout mContainer;
	@BindView(R.id.tv_toolbar_save)
	TextView mSaveTv;
	/**
	 * Device this screen controls, picked from devices in initData and exposed through getDevice.
	 */
	public DeviceItem device;
	/**
	 * New list filled from the manager's list, so removing from it alone leaves the manager
	 * unchanged; onInteractionDone therefore also calls removeDevice.
	 */
	public List<DeviceItem> devices;
	public DeviceManager deviceManager;
	/**
	 * When false, onKeyDown consumes the back key; changed through setBackEnabled.
	 */
	public boolean backEnabled = true;
	/**
	 * Starts empty, and getTimers hands out this same list, so pages that fill it and pages that
	 * read it share one instance.
	 */
	public List<TimerResponse.TimerInfo> timers = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_plug_control;
	}

	@Override
	public String getModule() {
		return "smarthome";
	}

	public DeviceItem getDevice() {
		return this.device;
	}

	public ImageView getRightIv() {
		return this.mRightIv;
	}

	@Override
	public void initData() {
		this.devices = new ArrayList<>();
		this.deviceManager = DeviceManager.getInstance();
		this.devices.addAll(this.deviceManager.getDevices());
		// The index defaults to 0 when the extra is absent. An index outside the list throws
		// IndexOutOfBoundsException, and an empty device list fails even with the default.
		this.device = this.devices.get(getIntent().getIntExtra("device_position", 0));
	}

	@Override
	public void initView() {
		setSupportActionBar(this.mToolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(false);
		}
		this.mRightIv.setBackgroundResource(R.drawable.ripple_black);
		this.mSaveTv.setBackgroundResource(R.drawable.ripple_black);
		String stringExtra = getIntent().getStringExtra("from");
		// A missing or unknown "from" value opens no page and leaves the container empty. Both
		// known values use pushFragment, which has no animation and replaces whatever is there.
		if (TextUtils.equals("from_list", stringExtra)) {
			pushFragment(20001);
		} else if (TextUtils.equals("from_card", stringExtra)) {
			pushFragment(20000);
		}
	}

	public List<TimerResponse.TimerInfo> getTimers() {
		return this.timers;
	}

	public void setTitleIconVisible(boolean visible) {
		if (!visible) {
			this.mTitleIv.setVisibility(View.GONE);
		} else {
			this.mTitleIv.setVisibility(View.VISIBLE);
		}
	}

	public void setRightIconVisible(boolean visible) {
		if (!visible) {
			this.mRightIv.setVisibility(View.GONE);
		} else {
			this.mRightIv.setVisibility(View.VISIBLE);
		}
	}

	public void setBackEnabled(boolean enabled) {
		if (!enabled) {
			// Disabling clears the navigation icon, but enabling again does not bring it back;
			// setNavigationIconRes has to set it again.
			this.mToolbar.setNavigationIcon(null);
		}
		this.backEnabled = enabled;
	}

	public void setTitleIconBackground(int resId) {
		this.mTitleIv.setBackgroundResource(resId);
	}

	public void setNavigationIconRes(int resId) {
		this.mToolbar.setNavigationIcon(resId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled input is ignored. The request codes are the ones passed to
		// startInputActivity: 102 goes to the room-zone page and 101 to the settings page.
		if (resultCode == RESULT_OK) {
			// Each page is found by the class simple name that switchFragment used as its tag. If
			// no fragment has that tag, the entered text is dropped.
			String stringExtra = intent.getStringExtra("input_text");
			if (requestCode == 102) {
				PlugRoomZoneFragment plugRoomZoneFragment = (PlugRoomZoneFragment) getSupportFragmentManager().findFragmentByTag(PlugRoomZoneFragment.class.getSimpleName());
				if (plugRoomZoneFragment != null) {
					plugRoomZoneFragment.saveName(stringExtra);
				}
			} else if (requestCode == 101) {
				PlugSettingFragment plugSettingFragment = (PlugSettingFragment) getSupportFragmentManager().findFragmentByTag(PlugSettingFragment.class.getSimpleName());
				if (plugSettingFragment != null) {
					plugSettingFragment.updateName(stringExtra);
				}
			}
		}
	}

	@Override
	public void navigateTo(int pageId, Bundle bundle, boolean replace) {
		// The arguments are set on the returned fragment after the transaction is committed. This
		// works because a commit only schedules the transaction and does not run it at once.
		showFragmentAt(pageId, replace).setArguments(bundle);
	}

	@Override
	public void onPageChanged(int pageId) {
		showFragmentAt(pageId, true);
	}

	public final void pushFragment(int pageId) {
		switchFragment(pageId, 0, true);
	}

	public final BasePlugFragment showFragmentAt(int pageId, boolean replace) {
		return switchFragment(pageId, 1, replace);
	}

	// animMode 1 slides the new page in; without replace the current top fragment is hidden and kept.
	public final BasePlugFragment switchFragment(int pageId, int animMode, boolean replace) {
		BasePlugFragment fragment = PlugFragmentFactory.create(pageId);
		String simpleName = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animMode == 1) {
			transaction.setCustomAnimations(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left, R.anim.activity_slide_in_from_left, R.anim.activity_slide_out_to_right);
		}
		if (replace) {
			transaction.replace(R.id.fl_plug_control, fragment, simpleName);
		} else {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			transaction.hide(fragments.get(fragments.size() - 1));
			transaction.add(R.id.fl_plug_control, fragment, simpleName);
		}
		transaction.addToBackStack(simpleName);
		// The state-loss variant lets the change go through even after the activity state has been
		// saved.
		transaction.commitAllowingStateLoss();
		return fragment;
	}

	@Override
	public void onBackPressed() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// Pages are popped only while more than one entry remains, so the first page is never
		// removed to leave an empty container. The pop is also skipped once state is saved,
		// because popBackStack would throw then. In both cases the activity finishes instead.
		if (supportFragmentManager.getBackStackEntryCount() > 1 && !supportFragmentManager.isStateSaved()) {
			supportFragmentManager.popBackStack();
		} else {
			PermissionUtil.finishAfterTransition(this);
		}
	}

	// The back key is swallowed while back navigation is disabled.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Any other key, and the back key while backEnabled
		// is true, goes to the default handling.
		if (keyCode != 4 || this.backEnabled) {
			return super.onKeyDown(keyCode, keyEvent);
		}
		return true;
	}

	@Override
	public void onInteractionDone() {
		// The device is dropped from the local list and from the manager before the activity
		// finishes.
		this.devices.remove(this.device);
		this.deviceManager.removeDevice(this.device);
		PermissionUtil.finishAfterTransition(this);
	}

	public void setRightIconResource(int resId) {
		this.mRightIv.setImageResource(resId);
	}

	public void setTitleRes(int resId) {
		this.mTitleTv.setText(resId);
	}

	public void setTitleText(String title) {
		this.mTitleTv.setText(title);
	}

	@Override
	public void updateDeviceFlag(int pageId, Boolean flag) {
		// The page is added on top of the current one, which stays hidden on the back stack
		// instead of being replaced.
		showFragmentAt(pageId, false);
	}

	public void setTitleTextColor(int color) {
		this.mTitleTv.setTextColor(color);
	}

	public void setSaveButton(boolean visible, String text, View.OnClickListener onClickListener) {
		if (visible) {
			this.mSaveTv.setVisibility(View.VISIBLE);
			this.mSaveTv.setText(text);
			this.mSaveTv.setOnClickListener(onClickListener);
			return;
		}
		// Only the visibility changes here; the earlier text and click listener stay on the view.
		this.mSaveTv.setVisibility(View.GONE);
	}

	public void startInputActivity(String title, String inputText, int requestCode) {
		Intent intent = new Intent(this, InputActivity.class);
		intent.putExtra("page_title", title);
		// The current text goes under "input_text", the same key onActivityResult reads the answer
		// from. Only request codes 101 and 102 route the answer to a page.
		intent.putExtra("input_text", inputText);
		startActivityForResult(intent, requestCode);
	}
}
