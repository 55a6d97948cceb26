/*
 * Drives the final sync page. SyncReadyFragment calls startSync, which starts calendar sync and
 * pushes the host activity's settings to the watch as JSON, resending while the page is visible.
 * On the done-sync message, the handler is cleared, the started flag is saved, the parent
 * SettingsFragment is told sync is done, and the view switches to its success layout. Confirm
 * finishes the host activity. The code casts its host to ScanQrActivity and its parent to
 * SettingsFragment.
 */
package com.torsazo.wear.companion.setup.settings.sync;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.settings.SettingsInfo;

import app.core.AppNameUtils;
import app.core.CalendarSyncManager;
import app.core.Logger2;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.SetupHelper;
import app.core.WearApis;
import app.core.WearModelUtils;

/**
 * Last setup page. It waits for the watch's sync-done message, then marks setup started and shows
 * the success state. The listener is registered on the shared TorsazoClient from onCreate to
 * onDestroy, so it also hears messages while the page is off screen.
 */
public class SyncStartFragment extends Fragment implements View.OnClickListener, MessageApi.MessageListener {
  private static final String TAG = "SyncStartFragment";

  /**
   * Created in onViewCreated, and emptied with removeCallbacksAndMessages(null) both on done-sync
   * and in onDestroy.
   */
  private Handler mHandler;
  private boolean mIsCoWatch;

  private Button mConfirmBtn;
  private Button mBackBtn;
  private TextView mSyncTitle;
  private TextView mSyncSuccessTv;
  private ImageView mSyncImg;
  private RelativeLayout mSyncDuringLayout;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sync_start, null);
    view.setAlpha(0.3f);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mBackBtn = (Button) view.findViewById(R.id.back);
    mSyncTitle = (TextView) view.findViewById(R.id.title);
    mSyncDuringLayout = (RelativeLayout) view.findViewById(R.id.sync_during_desc);
    mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);
    mSyncSuccessTv = (TextView) view.findViewById(R.id.sync_success_desc);
    mSyncImg = (ImageView) view.findViewById(R.id.watchface_img);
    mBackBtn.setOnClickListener(this);
    mConfirmBtn.setOnClickListener(this);

    // Decided once per view from the stored wear model. It selects alternate description, success
    // and title strings.
    mIsCoWatch = WearModelUtils.isCoWatch(CompanionSetting.getWearModel());
    if (mIsCoWatch) {
      TextView syncDescTitle = (TextView)view.findViewById(R.id.sync_desc_title);
      syncDescTitle.setText(R.string.cowatch_sync_during_third_title);
      mSyncSuccessTv.setText(R.string.cowatch_sync_success_content);
    }
    mHandler = new Handler();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered on the shared client in onCreate and removed in onDestroy, so registration spans
    // the whole fragment lifetime rather than the view's.
    WearApis.MESSAGE_API.addMessageListener(TorsazoClient.getInstance(), this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WearApis.MESSAGE_API.removeMessageListener(TorsazoClient.getInstance(), this);
    // Drops any pending callbacks so none run after the fragment is destroyed.
    mHandler.removeCallbacksAndMessages(null);
    Logger2.log(TAG, "clear handler");
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      back();
    } else if (id == R.id.confirm_btn) {
      confirm();
    }
  }

  private void back() {
    SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
    ViewPager viewPager = settingsFragment.getViewPager();
    int index = viewPager.getCurrentItem();
    viewPager.setCurrentItem(index - 1, true);
  }

  private void confirm() {
    // finish() only schedules the activity's end, so the channel check below still runs and writes
    // its setting.
    getActivity().finish();
    if ("unicom".equals(CompanionSetting.getTicwatchChannel())) {
      CompanionSetting.setUnicomProfileEnableStatus(false);
    }
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    // The started flag and the parent's sync-done state are set on the delivering thread. Only
    // setSyncSuccess is posted to the UI thread.
    if ("/setup/msg_done_sync".equals(messageEvent.getPath())) {
      Logger2.log(TAG, "received message :/setup/msg_done_sync");
      mHandler.removeCallbacksAndMessages(null);
      Logger2.log(TAG, "clear handler");
      CompanionSetting.setStartedFlag(getActivity());
      SettingsFragment settingsFragment = (SettingsFragment) getParentFragment();
      settingsFragment.setSyncDone();
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setSyncSuccess();
        }
      });

      // Launches SetupHelper only when no app name has been stored yet.
      if (!AppNameUtils.isNameSet(getActivity())) {
        SetupHelper.start(getActivity());
      }
    }
  }

  /**
   * Writes to the views directly, so it must run on the UI thread after onViewCreated.
   */
  public void setSyncSuccess() {
    if (mIsCoWatch) {
      mSyncTitle.setText(R.string.cowatch_sync_success_subtitle);
    } else {
      mSyncTitle.setText(R.string.sync_success_subtitle);
    }

    mSyncImg.setImageResource(R.drawable.sync_done_screen);
    mBackBtn.setVisibility(View.GONE);
    mSyncDuringLayout.setVisibility(View.GONE);
    mSyncSuccessTv.setVisibility(View.VISIBLE);
    mConfirmBtn.setVisibility(View.VISIBLE);
  }

  public void startSync() {
    CalendarSyncManager.start(getActivity(), null);

    // Without settings info, only calendar sync starts and nothing is sent to the watch.
    ScanQrActivity activity = (ScanQrActivity) getActivity();
    SettingsInfo settingsInfo = activity.getSettingsInfo();
    if (settingsInfo != null) {
      WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(), "default", "/setup/msg_sync_settings", JSON.toJSONString(
          settingsInfo).getBytes()).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
        @Override
        public void onResult(MessageApi.SendMessageResult sendResult) {
          // Results that arrive after the page is hidden are dropped, which also ends the resend
          // cycle.
          if (!isVisible()) {
            return;
          }
          // A null result or failed status calls startSync again, which restarts calendar sync as
          // well as resending the whole JSON payload.
          if (sendResult == null || !sendResult.getStatus().isSuccess()) {
            Logger2.log(TAG, "sync settings backup fail, retry sync.");
            startSync();
          } else {
            Logger2.log(TAG, "sync settings backup success."  + sendResult);
          }
        }
      });
    }

    // Logged as soon as the send has been issued, whether or not settings info existed.
    Logger2.log(TAG, "Sync count down start!");
  }
}
