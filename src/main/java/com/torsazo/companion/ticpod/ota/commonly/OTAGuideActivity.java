/*
 * Runs the step-by-step OTA guide, using the update reply and type that arrive as Intent extras.
 * It first shows the intro fragment. That fragment's button calls onActionClicked, which opens the
 * tutorial for direction 1. The tutorial's button calls onGuideAction, which sets the back icon
 * and then opens OtaFragment with direction, type and the update reply, once Bluetooth is on.
 * Every fragment replaces the one in the container and goes onto the back stack. A bright screen
 * wake lock is held from onCreate until onDestroy.
 */
package com.torsazo.companion.ticpod.ota.commonly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import app.core.BaseActivity;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.OtaFragment;
import app.core.OtaStrings;
import app.core.TicPodHelper;
import app.core.ViewIds;

/**
 * Implements both fragment callbacks because the intro and tutorial fragments cast their host to
 * these interfaces in onAttach.
 */
public class OTAGuideActivity extends BaseActivity implements OTAIntroFragment.OnActionClickedListener, OTATutorialFragment.OnGuideActionListener{
    public TextView titleView;
    public Toolbar toolbar;
    public PowerManager.WakeLock wakeLock;
    public FragmentTransaction transaction;
    /**
     * Each show method overwrites this field and the transaction, so they refer only to the most
     * recently shown fragment.
     */
    public Fragment currentFragment;
    public CheckUpdateResponse updateInfo;
    /**
     * Holds -1 when the starting Intent carried no "type" extra.
     */
    public int updateType;
    /**
     * Must run after setContentView, because it looks up views in that layout; it ends by putting
     * the intro fragment in the container.
     */
    public final void initView() {
        toolbar = findViewById(ViewIds.toolbar);
        titleView = findViewById(ViewIds.title);
        titleView.setText(OtaStrings.ota_title);
        setActionBarToolbar(toolbar);
        initToolbarNavigation(toolbar);
        showIntroFragment();
    }
    public final void showNavigationIcon() {
        toolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
    }
    public void hideNavigationIcon() {
        // Using a transparent color as the icon hides the back arrow but keeps the toolbar layout
        // in place.
        toolbar.setNavigationIcon(android.R.color.transparent);
    }

    /**
     * The extra keys "param" and "type" must match the ones read in onCreate. The result returns
     * to the caller's onActivityResult under req.
     */
    public static void start(Activity activity, int req, int type, CheckUpdateResponse updateInfo) {
        Intent intent = new Intent(activity, OTAGuideActivity.class);
        intent.putExtra("param", updateInfo);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops one back-stack entry first. The intro is itself on the stack, so pressing
        // back on the intro pops it to a count of 0, and the activity finishes instead of showing
        // an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @SuppressLint("Wakelock")
    public void setKeepScreenOn(Context context, boolean isKeep) {
        if (isKeep) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE
                // lets it stay lit a little longer after release.
                wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                        "TicPod:==KeepScreenOn==");
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            }
        } else {
            // Releases only a lock that this activity acquired, and clears the field, so a second
            // call with false does nothing.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ota_guide);
        // The wake lock is taken before any fragment is shown and is released in onDestroy.
        setKeepScreenOn(getApplicationContext(), true);
        this.updateInfo = (CheckUpdateResponse)getIntent().getSerializableExtra("param");
        this.updateType = getIntent().getIntExtra("type", -1);
        initView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        setKeepScreenOn(getApplicationContext(),false);
    }

    @Override
    public void onGuideAction(final int type, final int direction) {
        // Direction 2 hides the back icon and direction 1 shows it; any other value leaves the
        // icon as it is.
        if (direction == 2) {
            hideNavigationIcon();
        } else if (direction == 1){
            showNavigationIcon();
        }
        // When Bluetooth is off, the OtaFragment is opened only after the user confirms the dialog
        // and enabling succeeds.
        if (!TicPodHelper.isBluetoothEnabled()) {
            showGuideDialog(this,type, direction);
        } else {
            showGuideFragment(direction, type);
        }
    }
    /**
     * Only this fragment receives the update reply; it is stored in the Bundle under "param" next
     * to direction and type.
     */
    public void showGuideFragment(int direction,int type) {
        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new OtaFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("direction",direction);
        bundle.putInt("type", type);
        bundle.putSerializable("param", updateInfo);
        currentFragment.setArguments(bundle);

        transaction.replace(ViewIds.fragment_container,currentFragment);
        transaction.addToBackStack(OtaFragment.class.getSimpleName());
        // Unlike commit, this does not throw when state has already been saved. If the activity is
        // later restored, that change may be lost.
        transaction.commitAllowingStateLoss();
    }
    public final void showIntroFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new OTAIntroFragment();
        transaction.replace(ViewIds.fragment_container, currentFragment);
        transaction.addToBackStack(OTAIntroFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }
    /**
     * Direction 2 hides the back icon here. Direction 1 does not show it again; onGuideAction does
     * that later.
     */
    public void showTutorialFragment(int direction, int type) {
        if (direction == 2) {
            hideNavigationIcon();
        }
        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new OTATutorialFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("direction",direction);
        bundle.putInt("type", type);
        currentFragment.setArguments(bundle);

        transaction.replace(ViewIds.fragment_container,currentFragment);
        transaction.addToBackStack(OTATutorialFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }
    public final void showGuideDialog(final Context context, final int type, final int direction) {
        new AlertDialog.Builder(context)
                .setMessage(OtaStrings.enable_bluetooth_message)
                .setPositiveButton(OtaStrings.dialog_confirm, (dialog, which) -> onGuideDialogConfirmed(type, direction, dialog, which))
                .create()
                .show();
    }
    private void onGuideDialogConfirmed(int type, int direction, DialogInterface dialog, int which) {
        // If enableBluetooth returns false, nothing is opened. The dialog still closes, because a
        // positive button dismisses it.
        if (TicPodHelper.enableBluetooth()) {
            showGuideFragment(direction, type);
        }
    }

    @Override
    public void onActionClicked(View view) {
        // The intro always leads to the direction 1 tutorial, using the type read from the Intent.
        showTutorialFragment(1, updateType);
    }
}
