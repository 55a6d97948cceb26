/*
 * Shows a syncing animation with a countdown while a restore to the watch completes, then switches
 * to a result animation. showSyncingState starts a countdown driven by handler messages. Code
 * 0x111 ticks once a second and, every five ticks, polls the restore-state key for this kids id.
 * Code 0x112 ends the wait and calls showSuccessState. A poll that finds a stored value sets
 * success and jumps straight to 0x112; otherwise the countdown running out sends it. Tapping the
 * result text sends the bind and device broadcasts and closes the screen.
 */
package com.torsazo.tickids.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.tickids.proto.NezhaCacheProto;

import app.core.ApiClient;
import app.core.AppContext;
import app.core.CompositeDisposable2;
import app.core.EventNotifier;
import app.core.LayoutIds;
import app.core.LocalBroadcastHelper;
import app.core.Logger;
import app.core.ResourceIds;
import app.core.SimpleSubscriber;
import app.core.StringIds;

public class RecoveryAnimDialogActivity extends Activity {

    public LottieAnimationView animationView;
    public TextView countdownText;
    public TextView resultText;
    public CompositeDisposable2 disposables = new CompositeDisposable2();
    public String kidsId;
    /**
     * Seconds left, starting at 15; each 0x111 tick lowers it by one until it reaches 0.
     */
    public int countdown = 15;
    /**
     * Set only by a poll that finds a stored value; chooses between the success text and the
     * complete text.
     */
    public boolean success = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_recovery_anim_dialog);
        kidsId = getIntent().getStringExtra("kidsId");
        animationView = findViewById(ResourceIds.animation_view);
        countdownText = findViewById(ResourceIds.countdown_text);
        resultText = findViewById(ResourceIds.result_text);
        showSyncingState();
        resultText.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Handler(Callback) uses the looper of the thread that builds it, so the countdown runs on the
     * thread that creates the activity.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0x111) { //倒计时
                countdownText.setText(getString(StringIds.sync_countdown, countdown));
                // Trace from 15: the text shows 15, the next tick is queued and countdown becomes
                // 14. Polls fire when it drops to 10, 5 and 0. The tick that shows 0 sends 0x112,
                // about 15 seconds after the start.
                if (countdown > 0) {
                    handler.sendEmptyMessageDelayed(0x111, 1000);
                    countdown--;
                    if (countdown % 5 == 0) {
                        queryRestoreState(String.format("%s_restore_state", kidsId));
                    }
                } else {
                    handler.sendEmptyMessage(0x112);
                }

            } else if (message.what == 0x112) { //同步结束
                showSuccessState();
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * This is the only way off the screen, because back presses are ignored.
     */
    private void onCloseClicked(View view) {
        LocalBroadcastHelper.getInstance(getApplicationContext())
                .sendBroadcast(new Intent("action.BIND_KIDS_WATCH"));
        LocalBroadcastHelper.getInstance(getApplicationContext())
                .sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
        finish();
        sendDeviceAddBroadcast();
        EventNotifier.getInstance().setEnabled(true);
    }

    /**
     * The request is sent without a scheduler; onNext only hands control back through the handler.
     * Errors and empty replies are ignored, so the countdown just goes on.
     */
    public final void queryRestoreState(String key) {
        disposables.add(ApiClient.getInstance().getRestoreState(key)
                .subscribe(new SimpleSubscriber<NezhaCacheProto.NezhaCacheResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NezhaCacheProto.NezhaCacheResp resp) {
                        Logger.debug("RecoveryAnimDialog",
                                resp == null ? "null" : resp.toString());
                        Log.e("RecoveryAnimDialog",
                                resp == null ? "null" : resp.toString());
                        // A reply counts as done only with error code 0 and a non-empty value.
                        // Pending ticks are removed so the countdown cannot later post 0x112 a
                        // second time.
                        if (resp != null && resp.getErrCode() == 0 && !TextUtils
                                .isEmpty(resp.getValue())) {
                            if (handler != null) {
                                success = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(0x112);
                            }
                        }
                    }
                })
        );
    }


    public final void sendDeviceAddBroadcast() {
        Intent intent = new Intent("action_device_add");
        intent.putExtra("device_tag", "tickids");
        LocalBroadcastHelper.getInstance(AppContext.getContext())
                .sendBroadcast(intent);
    }

    public final void showSuccessState() {
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setImageAssetsFolder("lottie/recovery/sync_success/images");
        animationView.setAnimation("lottie/recovery/sync_success/sync_to_watch_success.json");
        animationView.playAnimation();
        if (this.success) {
            countdownText.setText(StringIds.sync_success);
        } else {
            countdownText.setText(StringIds.sync_complete);
        }
        resultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        // Clearing the subscriptions and the handler's queue stops any late poll reply or tick
        // from touching the views after destruction.
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public final void showSyncingState() {
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setImageAssetsFolder("lottie/recovery/syncing/images");
        animationView.setAnimation("lottie/recovery/syncing/sync_to_watch.json");
        animationView.setRepeatMode(ValueAnimator.REVERSE);
        countdownText.setText(getString(StringIds.sync_countdown, countdown));
        resultText.setVisibility(View.GONE);
        animationView.playAnimation();
        // Starts the countdown; from here each 0x111 message queues the next one.
        handler.sendEmptyMessage(0x111);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
