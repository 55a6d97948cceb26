/*
 * Shows the page before syncing starts. Back slides one page left and trims the adapter list from
 * this page to the end, so the create page can append fresh following pages when the user goes
 * forward again. Next slides right, sends the start-sync message to the watch and, when the
 * following page is a SyncStartFragment, calls its startSync.
 */
package com.torsazo.wear.companion.setup.settings.sync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.companion.setup.settings.SettingsFragment.FragmentAdapter;

import java.util.List;

public class SyncReadyFragment extends Fragment implements View.OnClickListener {

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sync_ready, null);
    view.setAlpha(0.3f);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.back).setOnClickListener(this);
    view.findViewById(R.id.confirm_btn).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      back();
    } else if (id == R.id.confirm_btn) {
      next();
    }
  }

  private void back() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index - 1, true);

    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    List<Fragment> fragmentList = fragmentAdapter.getData();
    // Removes from the end down to index, so each removal leaves the positions still to be removed
    // unchanged. Example: size 6 and index 4 removes 5 and then 4, leaving 0 to 3.
    for (int i = fragmentList.size() - 1; i >= index; i--) {
      fragmentList.remove(i);
    }

    fragmentAdapter.setData(fragmentList);
    // After trimming, index - 1 is the last remaining entry, so the pager stays on the page it
    // animated to.
    viewPager.setCurrentItem(index - 1);
  }

  private void next() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index + 1, true);

    // The start-sync message carries a one-byte payload.
    TransmitionClient.getInstance().sendMessage("/setup/msg_start_sync", new byte[1]);
      List<Fragment> fragmentList = settingsFragment.getFragmentAdapter().getData();
      // Skips startSync when the following page is missing or of another type.
      if (index + 1 < fragmentList.size()
              && fragmentList.get(index + 1) instanceof SyncStartFragment) {
          SyncStartFragment syncStartFragment = (SyncStartFragment)fragmentList.get(index + 1);
          syncStartFragment.startSync();
      }
  }
}
