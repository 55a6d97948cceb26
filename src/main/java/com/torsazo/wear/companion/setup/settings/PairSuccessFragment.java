/*
 * First page of the setup pager, shown after pairing. It titles itself from the paired device and
 * offers two ways on. Reset clears the activity's settings info and rebuilds the pager as a new
 * setup: country and language pages, then watch-specific pages. Restore rebuilds it with backup or
 * sync pages instead. Back asks the parent to exit. This fragment must sit inside
 * SettingsFragment's pager under ScanQrActivity, because each action casts its parent and activity
 * to those types.
 */
package com.torsazo.wear.companion.setup.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.settings.backup.RestoreBackupFragment;
import com.torsazo.wear.companion.setup.settings.direction.CrownChooseFragment;
import com.torsazo.wear.companion.setup.settings.direction.HandChooseFragment;
import com.torsazo.wear.companion.setup.settings.secret.SecretCreateFragment;
import com.torsazo.wear.companion.setup.settings.sync.SyncReadyFragment;
import com.torsazo.wear.companion.setup.settings.sync.SyncStartFragment;

import java.util.List;

import app.core.AppContext;
import app.core.AppNameUtils;

public class PairSuccessFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated, so it is ready before any button click. It picks which pages the reset
     * and restore flows append.
     */
    private boolean mIsTicwatch;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String deviceName = CompanionSetting.getDeviceName();
        String wearModel = CompanionSetting.getWearModel();
        // The wear model wins for detection, and the device name is used only when the model is
        // empty.
        String name = TextUtils.isEmpty(wearModel) ? deviceName : wearModel;
        mIsTicwatch = TicwatchModels.isTicwatch(name);

        String text;
        if (AppNameUtils.isAppNameHidden(AppContext.getContext())) {
            text = getString(R.string.pair_success_ok);
        } else {
            // The device name leads the title only when the app name is not hidden.
            text = deviceName + getString(R.string.pair_success_ok);

        }
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(text);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.reset_btn).setOnClickListener(this);
        view.findViewById(R.id.restore_btn).setOnClickListener(this);
    }

    private void resetWatch() {
        ScanQrActivity activity = (ScanQrActivity) getActivity();
        // Clearing the activity's settings info makes this a fresh setup rather than a restore.
        activity.setSettingsInfo(null);
        SettingsFragment parent = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parent.getViewPager();
        int item = viewPager.getCurrentItem();
        SettingsFragment.FragmentAdapter adapter = parent.getFragmentAdapter();
        // getData returns the adapter's own list, so the removals and additions below change it in
        // place.
        List<Fragment> fragmentList = adapter.getData();
        clearFragmentList(fragmentList);

        // Resulting order for a Ticwatch is pair-success, country, language, hand, crown, secret:
        // six pages. For other watches it is five, ending with the two sync pages.
        SelectFragmentUtility.addFragment(fragmentList);
        if (mIsTicwatch) {
            fragmentList.add(new HandChooseFragment());
            fragmentList.add(new CrownChooseFragment());
            fragmentList.add(new SecretCreateFragment());
        } else {
            fragmentList.add(new SyncReadyFragment());
            fragmentList.add(new SyncStartFragment());
        }

        // Passing the same list back mainly triggers notifyDataSetChanged. Because getItemPosition
        // returns POSITION_NONE, every page is rebound.
        adapter.setData(fragmentList);
        viewPager.setCurrentItem(item);
        // The current page is set again after the rebuild, then the pager scrolls smoothly one
        // page forward to the first new step.
        viewPager.setCurrentItem(item + 1, true);
    }

    private void restoreBackup() {
        SettingsFragment parent = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parent.getViewPager();
        int item = viewPager.getCurrentItem();
        SettingsFragment.FragmentAdapter adapter = parent.getFragmentAdapter();
        List<Fragment> fragmentList = adapter.getData();
        clearFragmentList(fragmentList);

        // Regional pages are not added here, so a Ticwatch restore is pair-success,
        // restore-backup, secret: three pages.
        if (mIsTicwatch) {
            fragmentList.add(new RestoreBackupFragment());
            fragmentList.add(new SecretCreateFragment());
        } else {
            fragmentList.add(new SyncReadyFragment());
            fragmentList.add(new SyncStartFragment());
        }

        adapter.setData(fragmentList);
        viewPager.setCurrentItem(item);
        viewPager.setCurrentItem(item + 1, true);
    }

    // Keeps only the first page and drops all pages after it.
    private void clearFragmentList(List<Fragment> fragmentList) {
        int length = fragmentList.size();
        if (length <= 1) {
            return;
        }
        // Removing from the end keeps the lower indices stable. For size 4 it removes indices 3,
        // 2, 1 and leaves only index 0.
        for (int i = length - 1; i >= 1; --i) {
            fragmentList.remove(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Clicks from ids other than the three registered buttons are
        // ignored.
        int id = v.getId();
        if (id == R.id.back) {
            SettingsFragment parent = (SettingsFragment) getParentFragment();
            parent.exitSettings();
        } else if (id == R.id.reset_btn) {
            resetWatch();
        } else if (id == R.id.restore_btn) {
            restoreBackup();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pair_success, null);
    }
}
