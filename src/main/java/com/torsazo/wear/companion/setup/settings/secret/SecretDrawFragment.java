/*
 * Shows the page where the user draws the lock pattern on the watch and waits for the watch to
 * report completion. The client built in onViewCreated connects in onStart. onConnected registers
 * this fragment as a message listener, and onStop removes it and disconnects, so messages arrive
 * only while the page is started. A done-password message runs setSecretOk on the UI thread, which
 * enables confirm and switches the previous SecretCreateFragment to its success state. Confirm and
 * cancel both slide forward and then drop this page from the adapter list; cancel also tells the
 * watch to abandon password setup.
 */
package com.torsazo.wear.companion.setup.settings.secret;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.companion.setup.settings.SettingsFragment.FragmentAdapter;

import java.util.List;

import app.core.Logger2;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.WearApis;

public class SecretDrawFragment extends Fragment implements View.OnClickListener, MessageApi.MessageListener,
    TorsazoApiClient.ConnectionCallbacks, TorsazoApiClient.OnConnectionFailedListener {
  private static final String TAG = "SecretDrawFragment";

  private TorsazoApiClient mClient;
  private TextView mCancelTv;
  private Button mConfirmBtn;
  private TextView mContentTv;
  private ImageView mWatchImg;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_secret_draw, null);
    // The view starts at 0.3 alpha, and this class never changes it.
    view.setAlpha(0.3f);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mCancelTv = (TextView) view.findViewById(R.id.cancel);
    mCancelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    mCancelTv.setOnClickListener(this);
    mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);
    mConfirmBtn.setOnClickListener(this);
    // Stays disabled until setSecretOk, so the user cannot move on before the watch confirms.
    // Cancel stays usable.
    mConfirmBtn.setEnabled(false);
    mContentTv = (TextView) view.findViewById(R.id.content);
    mWatchImg = (ImageView) view.findViewById(R.id.screen_img);

    // Built once per view; onStart and onStop connect and disconnect it.
    mClient = new TorsazoApiClient.Builder(getActivity())
        .addApi(WearApis.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  }

  @Override
  public void onStart() {
    super.onStart();
    mClient.connect();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Removes the listener before disconnecting, undoing what onConnected registered, so no
    // messages reach a stopped page.
    WearApis.MESSAGE_API.removeMessageListener(mClient, this);
    mClient.disconnect();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cancel) {
      skip();
    } else if (id == R.id.confirm_btn) {
      confirm();
    }
  }

  /**
   * Example: with the list [create(2), draw(3), ready(4), start(5)] and current item 3, the pager
   * animates to 4. Removing draw shifts ready to 3, and setCurrentItem(3) keeps ready on screen
   * without another jump.
   */
  private void confirm() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index + 1, true);

    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    List<Fragment> fragmentList = fragmentAdapter.getData();
    // Because this page is removed, back from the ready page lands on the create page.
    fragmentList.remove(index);

    fragmentAdapter.setData(fragmentList);
    // The old index now holds the page that was just animated to.
    viewPager.setCurrentItem(index);
  }

  private void skip() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index + 1, true);

    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    List<Fragment> fragmentList = fragmentAdapter.getData();
    fragmentList.remove(index);

    fragmentAdapter.setData(fragmentList);
    viewPager.setCurrentItem(index);

    // Sent after this page has left the list; it tells the watch to stop its password flow.
    TransmitionClient.getInstance().sendMessage(
        "/setup/msg_cancel_set_password", "default");
      Logger2.log(TAG, "send to wear :/setup/msg_cancel_set_password");
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    // Other paths are ignored. The view update is posted with runOnUiThread, so it runs on the UI
    // thread whichever thread delivers the message.
    if ("/setup/msg_done_set_password".equals(messageEvent.getPath())) {
      Logger2.log(TAG, "received message :/setup/msg_done_set_password");
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setSecretOk();
        }
      });
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // The listener is registered only here, so the done message is heard only after a successful
    // connection.
    WearApis.MESSAGE_API.addMessageListener(mClient, this);
  }

  @Override
  public void onConnectionSuspended(int cause) {

  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  public void setSecretOk() {
    mCancelTv.setVisibility(View.GONE);
    mContentTv.setText(R.string.secret_draw_success);
    mWatchImg.setImageResource(R.drawable.password_screen_succeed);
    mConfirmBtn.setBackgroundResource(R.drawable.wearable_common_btn_bg);
    mConfirmBtn.setEnabled(true);

    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    FragmentAdapter fragmentAdapter = settingsFragment.getFragmentAdapter();
    ViewPager viewPager = settingsFragment.getViewPager();
    // Expects the create page just before this one. The range check and instanceof guard make the
    // call a no-op otherwise. Example: with draw at 3, item 2 is checked.
    int createPwdIndex = viewPager.getCurrentItem() - 1;
    if (createPwdIndex >= 0 && createPwdIndex < fragmentAdapter.getCount()) {
      Fragment createPwdFragment = fragmentAdapter.getItem(createPwdIndex);
      if (createPwdFragment instanceof SecretCreateFragment) {
        ((SecretCreateFragment) createPwdFragment).setSecretOk();
      }
    }
  }
}
