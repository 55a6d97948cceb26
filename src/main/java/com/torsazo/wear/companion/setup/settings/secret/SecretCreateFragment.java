/*
 * Shows the setup page that offers to set a lock password on the watch, and extends the parent
 * SettingsFragment's pager with the pages that follow. Confirm appends the draw page and the two
 * sync pages, slides forward and sends the set-password message to the watch; skip appends only
 * the two sync pages. Once SecretDrawFragment calls setSecretOk, mSuccess makes the confirm button
 * take the skip path, and onResume reapplies the locked-state texts. Moving to index + 1 reaches
 * the first appended page only when this page is the last entry in the adapter list.
 */
package com.torsazo.wear.companion.setup.settings.secret;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.companion.setup.settings.SettingsFragment.FragmentAdapter;
import com.torsazo.wear.companion.setup.settings.sync.SyncReadyFragment;
import com.torsazo.wear.companion.setup.settings.sync.SyncStartFragment;

import java.util.List;

import app.core.Logger2;

public class SecretCreateFragment extends Fragment implements View.OnClickListener {
  private static final String TAG = "SecretCreateFragment";

  private TextView mSkipTv;
  private Button mConfirmBtn;
  private TextView mContentTv;
  private TextView mSubTitleTv;

  /**
   * Set only by setSecretOk. It lives on the fragment instance, not the view, so onResume can
   * restore the success texts and onClick can switch the confirm button to skip.
   */
  private boolean mSuccess = false;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout_* attributes from the XML are not applied.
    return inflater.inflate(R.layout.fragment_secret_create, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mSkipTv = (TextView) view.findViewById(R.id.skip);
    // setFlags replaces the whole flag set of this paint, leaving only underlining set.
    mSkipTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    mSkipTv.setOnClickListener(this);
    mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);
    mConfirmBtn.setOnClickListener(this);
    view.findViewById(R.id.back).setOnClickListener(this);
    mSubTitleTv = (TextView) view.findViewById(R.id.lock_title);
    mContentTv = (TextView) view.findViewById(R.id.content);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplies the success texts whenever the page comes back to the foreground.
    if (mSuccess) {
      setSecretOk();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      back();
    } else if (id == R.id.skip) {
      skip();
    } else if (id == R.id.confirm_btn) {
      // After success the button reads "next" and appends only the sync pages, because the
      // password step is finished.
      if (mSuccess) {
        skip();
      } else {
        confirm();
      }
    }
  }

  /**
   * Only animates one page left; the adapter list keeps any pages already appended.
   */
  private void back() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index - 1, true);
  }

  /**
   * Example: with this page at index 2 as the last entry, the list grows to [.., this, draw,
   * ready, start] and the pager slides to index 3, the draw page.
   */
  private void confirm() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();

    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    List<Fragment> fragmentList = fragmentAdapter.getData();
    fragmentList.add(new SecretDrawFragment());
    fragmentList.add(new SyncReadyFragment());
    fragmentList.add(new SyncStartFragment());

    fragmentAdapter.setData(fragmentList);
    // Pins the pager to this page after the data change, then animates one step to the first new
    // page.
    viewPager.setCurrentItem(index);
    viewPager.setCurrentItem(index + 1, true);
    // Starts the password flow on the watch; the draw page waits for the done-password reply.
    TransmitionClient.getInstance().sendMessage(
        "/setup/msg_set_password", "default");
      Logger2.log(TAG, "send to wear :/setup/msg_set_password");
  }

  private void skip() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();

    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    List<Fragment> fragmentList = fragmentAdapter.getData();
    fragmentList.add(new SyncReadyFragment());
    fragmentList.add(new SyncStartFragment());

    fragmentAdapter.setData(fragmentList);
    viewPager.setCurrentItem(index);
    viewPager.setCurrentItem(index + 1, true);
  }

  /**
   * Called by SecretDrawFragment after the watch confirms. It writes to the views directly, so
   * onViewCreated must already have run.
   */
  public void setSecretOk() {
    mSuccess = true;

    mSkipTv.setVisibility(View.GONE);
    mSubTitleTv.setText(R.string.secret_create_locked_title);
    mContentTv.setText(R.string.secret_create_locked_content);
    mConfirmBtn.setText(R.string.secret_next);
  }
}
