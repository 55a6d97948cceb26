/*
 * Shows the screen for the active call held by JCManager. onCreate finds the child record whose
 * tencentId matches the active call's user id, loads that child's avatar and name, and, once
 * permissions pass, registers for events, draws the UI and, for a call not flagged incoming, arms
 * a 60-second hang-up runnable. After that, call events drive updateUI, which sets view
 * visibility, restarts a once-a-second info timer, adds or removes video canvases and may raise a
 * dialog for a second call waiting to be answered. When no calls remain, the screen closes two
 * seconds later. Hiding the screen in onStop posts a status bar notification, and onResume or
 * onDestroy cancels it.
 */
package com.zenrimex.cloud.sample;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.sample.JCWrapper.JCCallUtils;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCCallRemoveEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.zenrimex.cloud.sample.Toos.Utils;
import com.torsazo.tickids.AVChatSoundPlayer;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.ChildInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;

import app.core.AvatarTransformation;
import app.core.ChatManager;
import app.core.EventHost;
import app.core.KidsManager;
import app.core.LayoutIds;
import app.core.Logger;
import app.core.NotificationBuilders;
import app.core.ResIcons;
import app.core.StringIds;
import app.core.ViewIds;

public class CallActivity extends AppCompatActivity {

    private static final String TAG = "CallActivity";

    /**
     * Delay in milliseconds before mTimeoutRunnable runs for a call not flagged incoming; 60000 ms
     * is 60 seconds.
     */
    private static final int TIMEOUT = 60000;

    private ConstraintLayout mContentView;
    private View mVideoIn;
    private View mVideoInCall;
    private TextView mTxtUserId;
    private ImageView mIconView;
    private TextView mTxtCallInfo;
    private TextView mTxtNetStatus;
    private TextView mTimeInfo;

    /**
     * Flipped by onFullScreen and read by switchFullScreen; it starts true in onCreate.
     */
    private boolean mFullScreen;

    /**
     * Camera preview canvas. It is non-null only while its view is attached to mContentView;
     * dealCanvas and removeCanvas create and release the canvas and its view together.
     */
    private JCMediaDeviceVideoCanvas mLocalCanvas;
    /**
     * Remote video canvas, kept in step with its view in mContentView the same way as
     * mLocalCanvas.
     */
    private JCMediaDeviceVideoCanvas mRemoteCanvas;

    private ScheduledFuture mStatisticsScheduled;
    private ScheduledExecutorService mScheduledExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * At most one instance exists, because startCallInfoTimer cancels the previous timer before
     * making a new one.
     */
    private Timer mCallInfoTimer;

    /**
     * Handler bound to the looper of the thread that builds the activity. It carries the timeout
     * runnable and the delayed finish, and onDestroy clears both.
     */
    private Handler mHandler = new Handler();

    /**
     * Filled from the matching child record in onCreate; it stays an empty string when no child
     * matches the active call.
     */
    private String avatar = "";

    private String userName = "";

    private NotificationManager notificationManager;
    /**
     * Set by finish so that notifyCallingNotification, run from onStop, posts nothing for a screen
     * that is closing.
     */
    private boolean isUserFinish = false;
    /**
     * Read from the is_direction_in extra, defaulting to false; only when it is false is the
     * hang-up timeout armed.
     */
    private boolean isInComing;


    /**
     * Becomes true on the first CALL_UPDATE that sees the active call in state 3 and is never
     * reset. It picks which notification description is used.
     */
    private boolean isCallEstablished = false;

    /**
     * Child record whose tencentId equals the active call's user id. It is null when none matched,
     * and then both notification methods return early.
     */
    private ChildInfo mCurrentChildInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole call; onDestroy clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.activity_call);

         notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        isInComing = getIntent().getBooleanExtra("is_direction_in",false);

        mContentView = findViewById(ViewIds.content_view);
        mVideoIn = findViewById(ViewIds.video_in);
        mVideoInCall = findViewById(ViewIds.video_in_call);
        mTxtUserId = findViewById(ViewIds.txt_user_id);
        mIconView = findViewById(ViewIds.icon_view);
        mTxtCallInfo = findViewById(ViewIds.txt_call_info);
        mTxtNetStatus = findViewById(ViewIds.txt_net_status);
        mTimeInfo = (TextView) findViewById(ViewIds.time_info);

        mFullScreen = true;

        // Scans every child without breaking out of the loop, so if several match, the last one in
        // map order wins.
        ArrayMap<String, ChildInfo> childInfoArrayMap =
                KidsManager.getInstance().getChildInfoMap();
        if(childInfoArrayMap != null && childInfoArrayMap.size() > 0){
            for (Map.Entry<String, ChildInfo> entry : childInfoArrayMap.entrySet()) {
                final ChildInfo value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // If there is no active call, nothing matches, and the name and avatar stay empty.
                if(JCCallUtils.getActiveCall() != null && value.tencentId.equals(JCCallUtils.getActiveCall().getUserId())){
                    mCurrentChildInfo = value;
                    avatar = value.avatar;
                    userName = value.nickname;
                }
            }
        }


        // Placeholder and error both use the default avatar, so a failed load still shows an
        // image.
        Glide.with(this).load(avatar).centerCrop().placeholder(ResIcons.default_avatar).error(ResIcons.default_avatar)
                .transform(new AvatarTransformation())
                .into(mIconView);
        mTxtUserId.setText(userName);

        // Events are registered and the UI is drawn here only when checkPermissions returns true.
        // Otherwise onRequestPermissionsResult does both once a permission result arrives.
        if (ChatManager.getInstance().checkPermissions(this)) {
            EventHost.getDefault().register(this);

            updateUI();

            if(!isInComing) {
                // The runnable ends the call after 60 s unless updateUI removes it first on seeing
                // state 3.
                mHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
            }
        }
    }

    @Override
    public void onDestroy() {


        // Stops the pending hang-up so it cannot end the call after the screen is gone. Nulling it
        // also makes the guard in updateUI skip it.
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }

        cancelCallingNotification();

        // Dismisses the waiting-call dialog so it does not outlive the window.
        if (mAlertAnswer != null) {
            mAlertAnswer.dismiss();
            mAlertAnswer = null;
        }

        super.onDestroy();

        // Drops every other pending post, including the delayed finish queued by updateUI.
        mHandler.removeCallbacksAndMessages(null);
        AVChatSoundPlayer.instance().stop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        stopCallInfoTimer();

        EventHost.getDefault().unregister(this);
        // Stops and detaches both video canvases through the media device.
        removeCanvas();
        if (mStatisticsScheduled != null) {
            mStatisticsScheduled.cancel(true);
            mStatisticsScheduled = null;
            mScheduledExecutor.shutdown();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification is only wanted while the screen is hidden, so returning to the screen
        // removes it.
        cancelCallingNotification();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts a notification that leads back to the call. It is skipped after finish or when no
        // child matched.
        notifyCallingNotification();
    }

    /**
     * Left empty so the back key cannot leave the call screen. The call ends through onTerm, the
     * timeout, or removal of all calls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Marks a deliberate close before the lifecycle reaches onStop, so onStop adds no
     * notification. The timeout and the delayed close in updateUI also pass through here.
     */
    @Override
    public void finish() {
        isUserFinish = true;
        super.finish();
    }

    /**
     * Click handler. It toggles only when the active call is in state 3; in any other state the
     * tap does nothing.
     */
    public void onFullScreen(View view) {
        JCCallItem callItem = JCCallUtils.getActiveCall();
        if (callItem != null && callItem.getState() == 3) {
            mFullScreen = !mFullScreen;
            switchFullScreen();
        }
    }

    /**
     * Applies mFullScreen to the overlay views, but only for a video call; audio calls are left
     * untouched.
     */
    private void switchFullScreen() {

        JCCallItem callItem = JCCallUtils.getActiveCall();

        if (callItem != null && callItem.getVideo()) {
            // In state 3 the avatar, name and network status are removed from layout in both
            // modes; in other states they follow mFullScreen.
            if (callItem.getState() == 3) {
                mIconView.setVisibility(View.GONE);
                mTxtUserId.setVisibility(View.GONE);
                mTxtNetStatus.setVisibility(View.GONE);
            }else {
                mIconView.setVisibility(mFullScreen ? View.INVISIBLE : View.VISIBLE);
                mTxtUserId.setVisibility(mFullScreen ? View.INVISIBLE : View.VISIBLE);
                mTxtNetStatus.setVisibility(mFullScreen ? View.INVISIBLE : View.VISIBLE);
            }

            mTxtCallInfo.setVisibility(mFullScreen ? View.INVISIBLE : View.VISIBLE);

            if (mFullScreen) {
                mVideoIn.setVisibility(View.INVISIBLE);
                mVideoInCall.setVisibility(View.INVISIBLE);
                mTimeInfo.setVisibility(View.INVISIBLE);
            } else if (callItem.getDirection() == 0
                    && (callItem.getState() < 2 || callItem.getState() > 4)) {
                mVideoIn.setVisibility(View.VISIBLE);
            } else {
                mVideoInCall.setVisibility(View.VISIBLE);
                mTimeInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Answers the active call with false as the second argument, where onVideoAnswer passes true.
     */
    public void onAudioAnswer(View view) {
        JCManager.getInstance().call.answer(JCCallUtils.getActiveCall(), false);
    }

    public void onVideoAnswer(View view) {
        AVChatSoundPlayer.instance().stop();
        JCManager.getInstance().call.answer(JCCallUtils.getActiveCall(), true);
    }

    /**
     * Ends the active call, passing 0 and null, and shows the end layout at once. The screen
     * closes when updateUI later finds no calls.
     */
    public void onTerm(View view) {
        AVChatSoundPlayer.instance().stop();
        JCManager.getInstance().call.term(JCCallUtils.getActiveCall(), 0, null);
        showTermView();
    }

    /**
     * Receives events through EventHost after registration in onCreate or
     * onRequestPermissionsResult, and branches on the event type.
     */
    @Subscribe
    public void onEvent(JCEvent event) {
        if (event.getEventType() == JCEvent.EventType.CALL_UI) {
            updateUI();

        } else if (event.getEventType() == JCEvent.EventType.CALL_UPDATE) {
            // CALL_UPDATE keeps recordings in line with the active call. Audio recording stops
            // while the call is on hold or held, and each video recording stops once its side
            // stops uploading video.
            JCCallItem callItem = JCCallUtils.getActiveCall();
            if (callItem != null && 3 == callItem.getState()) {
                isCallEstablished = true;
            }
            if (callItem != null && callItem.getAudioRecord() && (callItem.getHold() || callItem.getHeld())) {
                JCManager.getInstance().call.audioRecord(callItem, false, "");
            }
            if (callItem != null && callItem.getLocalVideoRecord() && !callItem.getUploadVideoStreamSelf()) {
                JCManager.getInstance().call.videoRecord(callItem, false, false, 0, 0, "", null);
            }
            if (callItem != null && callItem.getRemoteVideoRecord() && !callItem.getUploadVideoStreamOther()) {
                JCManager.getInstance().call.videoRecord(callItem, false, true, 0, 0, "", null);
            }
        } else if (JCEvent.EventType.CALL_REMOVE == event.getEventType()) {
            // CALL_REMOVE events are cast to JCCallRemoveEvent to reach the removed call, whose
            // final info text is shown.
            JCCallRemoveEvent callRemoveEvent = (JCCallRemoveEvent) event;
            JCCallItem callItem = callRemoveEvent.callItem;
            if (callItem != null) {
                mTxtCallInfo.setText(JCCallUtils.genCallInfo(this, callItem));
            }
        }
    }


    /**
     * Volume keys adjust the voice-call stream and show the system volume UI, and returning true
     * consumes the key. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int direction = 0;
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                direction = AudioManager.ADJUST_RAISE;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                direction = AudioManager.ADJUST_LOWER;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /**
     * Shows a toast unless request 10 came back with CAMERA first and granted. Registration and
     * the UI update run in every case, so the call screen proceeds even without the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 10 || permissions.length <= 0 || !Manifest.permission.CAMERA.equals(permissions[0])
                || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, StringIds.permission_denied, Toast.LENGTH_SHORT).show();
        }

        EventHost.getDefault().register(this);
        updateUI();
    }

    /**
     * Brings the canvases in line with which sides upload video, then fixes their order in
     * mContentView. A view added at index 0 sits behind the rest of the layout.
     */
    private void dealCanvas(@NonNull JCCallItem callItem) {
        boolean changed = false;
        // The local camera starts whenever this side uploads, in any state. setZOrderMediaOverlay
        // lets its surface draw above the remote video.
        if (mLocalCanvas == null && callItem.getUploadVideoStreamSelf()) {
            mLocalCanvas = JCManager.getInstance().mediaDevice.startCameraVideo(0);
            if (mLocalCanvas != null) {
                mLocalCanvas.getVideoView().setZOrderMediaOverlay(true);
                // A generated id is needed so the ConstraintSet below can refer to the view.
                mLocalCanvas.getVideoView().setId(View.generateViewId());
                mContentView.addView(mLocalCanvas.getVideoView(), 0);
                changed = true;
            }
        } else if (mLocalCanvas != null && !callItem.getUploadVideoStreamSelf()) {
            JCManager.getInstance().mediaDevice.stopVideo(mLocalCanvas);
            mContentView.removeView(mLocalCanvas.getVideoView());
            mLocalCanvas = null;
            changed = true;
        }

        // The remote view is only started or stopped in state 3; in any other state it is left as
        // it is.
        if (callItem.getState() == 3) {
            if (mRemoteCanvas == null && callItem.getUploadVideoStreamOther()) {
                mRemoteCanvas = JCManager.getInstance().mediaDevice.startVideo(callItem.getRenderId(), 0);
                mRemoteCanvas.getVideoView().setId(View.generateViewId());
                mContentView.addView(mRemoteCanvas.getVideoView(), 0);
                changed = true;
            } else if (mRemoteCanvas != null && !callItem.getUploadVideoStreamOther()) {
                JCManager.getInstance().mediaDevice.stopVideo(mRemoteCanvas);
                mContentView.removeView(mRemoteCanvas.getVideoView());
                mRemoteCanvas = null;
                changed = true;
            }
        }

        // With both canvases present, the remote view goes to index 0 as the backdrop and the
        // local view to index 1. The local view is constrained to a 100 by 100 dp square, 12 dp
        // from the top and end edges.
        if (changed) {
            if (mLocalCanvas != null && mRemoteCanvas != null) {
                mContentView.removeView(mLocalCanvas.getVideoView());
                mContentView.removeView(mRemoteCanvas.getVideoView());
                mContentView.addView(mRemoteCanvas.getVideoView(), 0);
                mContentView.addView(mLocalCanvas.getVideoView(), 1);

                ConstraintSet set = new ConstraintSet();
                set.clone(mContentView);
                int width = Utils.dip2px(this, 100);
                int height = Utils.dip2px(this, 100);
                int margin = Utils.dip2px(this, 12);
                set.constrainWidth(mLocalCanvas.getVideoView().getId(), width);
                set.constrainHeight(mLocalCanvas.getVideoView().getId(), height);
                set.connect(mLocalCanvas.getVideoView().getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin);
                set.connect(mLocalCanvas.getVideoView().getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin);
                set.applyTo(mContentView);
            } else if (mLocalCanvas != null) {
                mContentView.removeView(mLocalCanvas.getVideoView());
                mContentView.addView(mLocalCanvas.getVideoView(), 0);
            } else if (mRemoteCanvas != null) {
                mContentView.removeView(mRemoteCanvas.getVideoView());
                mContentView.addView(mRemoteCanvas.getVideoView(), 0);
            }
        }
    }

    private void setConstraintSet(JCMediaDeviceVideoCanvas canvas) {
        int width = Utils.getScreenWidth(this);
        int height = width * 352 / 288;

        ConstraintSet set = new ConstraintSet();
        set.clone(mContentView);
        set.constrainWidth(canvas.getVideoView().getId(), width);
        set.constrainHeight(canvas.getVideoView().getId(), height);
        set.applyTo(mContentView);
    }

    /**
     * Detaches and stops each canvas that exists, then nulls its field. A second call does
     * nothing, and dealCanvas can later start fresh.
     */
    private void removeCanvas() {
        if (mLocalCanvas != null) {
            mContentView.removeView(mLocalCanvas.getVideoView());
            JCManager.getInstance().mediaDevice.stopVideo(mLocalCanvas);
            mLocalCanvas = null;
        }
        if (mRemoteCanvas != null) {
            mContentView.removeView(mRemoteCanvas.getVideoView());
            JCManager.getInstance().mediaDevice.stopVideo(mRemoteCanvas);
            mRemoteCanvas = null;
        }
    }

    /**
     * Restarts the timer with an immediate first run and then one run per second. The TimerTask
     * runs on the Timer's own thread, so it posts its work through mTxtCallInfo to touch views on
     * the UI thread.
     */
    private void startCallInfoTimer() {
        if (mCallInfoTimer != null) {
            stopCallInfoTimer();
        }

        mCallInfoTimer = new Timer();
        mCallInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTxtCallInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        // Texts refresh only when exactly one call exists.
                        if (JCManager.getInstance().call.getCallItems().size() == 1) {
                            JCCallItem callItem = JCCallUtils.getActiveCall();
                            if (callItem != null) {
                                if (callItem.getState() == 3 && !callItem.getHeld() && !callItem.getHold()) {
                                    // Current epoch seconds minus getTalkingBeginTime gives
                                    // seconds in the call. For example, 125 s becomes 02:05, and
                                    // 3725 s becomes 62:05, since minutes are not wrapped into
                                    // hours.
                                    long duration = System.currentTimeMillis() / 1000 - callItem.getTalkingBeginTime();
                                    String formatTime =
                                            String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60);
                                    mTimeInfo.setText(formatTime);
                                }

                                mTxtCallInfo.setText(JCCallUtils.genCallInfo(CallActivity.this, callItem));
                                mTxtNetStatus.setText(JCCallUtils.genNetStatus(callItem));
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancels and forgets the timer; it does nothing if no timer is set.
     */
    private void stopCallInfoTimer() {
        if (mCallInfoTimer != null) {
            mCallInfoTimer.cancel();
            mCallInfoTimer = null;
        }
    }

    /**
     * End-of-call layout: every info view is visible, mVideoInCall and the timer are shown, and
     * mVideoIn is removed from layout.
     */
    private void showTermView() {
        mTxtUserId.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.VISIBLE);
        mTxtCallInfo.setVisibility(View.VISIBLE);
        mTxtNetStatus.setVisibility(View.VISIBLE);

        mVideoInCall.setVisibility(View.VISIBLE);
        mTimeInfo.setVisibility(View.VISIBLE);
        mVideoIn.setVisibility(View.GONE);
    }

    /**
     * Central refresh, run from onCreate, on CALL_UI events and after a permission result.
     */
    private void updateUI() {
        List<JCCallItem> callItems = JCManager.getInstance().call.getCallItems();
        // With no calls left, it shows the end layout, stops the timer, canvases and sound, and
        // closes the screen two seconds later.
        if (callItems.size() == 0) {
            showTermView();
            stopCallInfoTimer();
            removeCanvas();
            AVChatSoundPlayer.instance().stop();
            mHandler.postDelayed(this::finish, 2000);
        } else {
            // Runs on every update, so each refresh restarts the one-second timer with an
            // immediate tick.
            startCallInfoTimer();

            JCCallItem activeCall = JCCallUtils.getActiveCall();
            if (activeCall == null) {
                AVChatSoundPlayer.instance().stop();
            }

            boolean singleCall = callItems.size() == 1;
            boolean isActive   = false;
            if(activeCall != null && activeCall.getState() == 3) {
                isActive = true;
            }

            // 一旦本次通话已接通视频通话，取消 60s 差时任务
            if(isActive){
                if(mHandler != null && mTimeoutRunnable != null) {
                    Logger.info(TAG, "is established video call,  remove timeout task.");
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    mTimeoutRunnable = null;
                }
            }

            // The info views show only for a single call that is not in state 3; with two calls,
            // or once state 3 is reached, they become invisible.
            mTxtUserId.setVisibility(singleCall && !isActive ? View.VISIBLE : View.INVISIBLE);
            mIconView.setVisibility(singleCall && !isActive ? View.VISIBLE : View.INVISIBLE);
            mTxtCallInfo.setVisibility(singleCall && !isActive ? View.VISIBLE : View.INVISIBLE);
            mTxtNetStatus.setVisibility(singleCall && !isActive ? View.VISIBLE : View.INVISIBLE);

            if (isActive) {
                AVChatSoundPlayer.instance().stop();
            }

            if (singleCall) {
                mTxtUserId.setText(userName);
            }

            // videoInCall is true only for direction 0 in state 1. Then mVideoIn shows and
            // mVideoInCall and the timer hide; otherwise it is the reverse. For example, direction
            // 0 in state 3 gives false.
            boolean videoInCall = activeCall != null && activeCall.getDirection() == 0
                    && activeCall.getState() == 1;
            if (activeCall != null && activeCall.getVideo()) {
                mVideoIn.setVisibility(videoInCall ? View.VISIBLE : View.INVISIBLE);
                mVideoInCall.setVisibility(videoInCall ? View.INVISIBLE : View.VISIBLE);
                mTimeInfo.setVisibility(videoInCall ? View.INVISIBLE : View.VISIBLE);
                dealCanvas(activeCall);
            } else {
                // An audio call, or no active call, drops any video canvas.
                removeCanvas();
            }

            // Deal need answer call
            dealNeedAnswerCall();
        }
    }

    /**
     * Open dialog for a waiting call. While it is non-null, no second dialog is built; each button
     * clears it.
     */
    private AlertDialog mAlertAnswer;

    /**
     * Asks about a call that needs answering but is not the active one. Answer passes false, as
     * onAudioAnswer does; hang up passes 8 and an empty string to term. The dialog cannot be
     * cancelled, so only a button press clears mAlertAnswer.
     */
    private void dealNeedAnswerCall() {
        if (mAlertAnswer != null) {
            return;
        }

        JCCallItem needAnswerCall = JCCallUtils.getNeedAnswerNotActiveCall();
        if (needAnswerCall == null) {
            return;
        }

        mAlertAnswer = new AlertDialog.Builder(this)
                .setTitle(StringIds.answer_call_title)
                .setMessage(StringIds.answer_call_message)
                .setPositiveButton(StringIds.answer, (dialog, which) -> {
                    JCManager.getInstance().call.answer(needAnswerCall, false);
                    mAlertAnswer = null;
                })
                .setNegativeButton(StringIds.hang_up, (dialog, which) -> {
                    JCManager.getInstance().call.term(needAnswerCall, 8, "");
                    mAlertAnswer = null;
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Runs 60 s after onCreate for a call not flagged incoming. With no active call it closes at
     * once; otherwise it ends the call as onTerm does and leaves updateUI to close the screen.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "60s times up, hangup out call!");
            AVChatSoundPlayer.instance().stop();
            JCCallItem callItem = JCCallUtils.getActiveCall();
            if (callItem == null) {
                finish();
            } else {
                JCManager.getInstance().call.term(callItem, 0, null);
                showTermView();
            }
        }
    };


    /**
     * 显示来电通知栏
     */
    private void notifyCallingNotification() {
        // Nothing is posted after finish or when no child record matched.
        if(isUserFinish || mCurrentChildInfo == null){
            return;
        }
        // If a notification with the fixed id -352169867 is already showing, none is added.
        // getActiveNotifications lists only this app's own notifications.
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        if(notifications != null && notifications.length > 0){
            for(StatusBarNotification notification : notifications){
                if(notification != null) {
                    if (-352169867 == notification.getId()) {
                        return;
                    }
                }
            }
        }

        //add notification
        MessageBean messageBean = new MessageBean();
        messageBean.kidsId = mCurrentChildInfo.kids_id;
        messageBean.timestamp = System.currentTimeMillis();
        messageBean.path = "/tickids/video/call";
        messageBean.payload = "";
        messageBean.title = getString(StringIds.notification_title);
        // The description depends on whether state 3 was ever seen, and either text is formatted
        // with the child's nickname.
        if(isCallEstablished){
            messageBean.description = String.format(getString(StringIds.call_established_description), mCurrentChildInfo.nickname);
        }else {
            messageBean.description = String.format(getString(StringIds.call_waiting_description), mCurrentChildInfo.nickname);
        }

        messageBean.isHandle = 0;
        createNotification(messageBean);
    }
    /**
     * 取消来电通知栏
     */
    public void cancelCallingNotification() {
        // Removes the notification posted under the same fixed id used by createNotification.
        if(null != notificationManager){
            notificationManager.cancel(-352169867);
        }
    }

    /**
     * Builds an intent for the DEVICE action that carries the child's id and the message, wraps it
     * in an immutable PendingIntent, and posts it on the kids_chat channel. Posting under id
     * -352169867 replaces any earlier notification with that id.
     */
    public void createNotification(MessageBean messageBean) {
        if(mCurrentChildInfo == null){
            return;
        }

        Intent intent = new Intent("com.torsazo.action.DEVICE");
        intent.putExtra("device_tag", "tickids");
        intent.putExtra("kids_id", mCurrentChildInfo.kids_id);
        intent.putExtra("path", messageBean.path);
        intent.putExtra("payload", messageBean.payload);
        intent.putExtra("msgKids", messageBean);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets its
        // extras refreshed rather than a new one being made.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBean.description);
        final Notification notification = new NotificationBuilders.ChannelNotificationBuilder(this,
                "kids_chat")
                .setContentTitle(getString(StringIds.notification_title))
                .setContentText(messageBean.description)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(ResIcons.notification_icon)
                .setStyle(style)
                .setAutoCancel(true)
                .setGroup("tickids")
                .setColor(Color.WHITE)
                .setContentIntent(contentIntent)
                .build();

        notificationManager.notify(-352169867, notification);
    }

}
