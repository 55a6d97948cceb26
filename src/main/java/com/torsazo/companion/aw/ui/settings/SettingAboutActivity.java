/*
 * Shows the About settings screen: the app version, an update check, store rating, policy pages
 * and a hidden developer-mode entry. initData reads the page type from the launching intent, and
 * initView binds the toolbar, fonts and click handlers and starts a silent version check. Both
 * version checks call ApiClient on the io scheduler and deliver on the main thread; their
 * subscriptions go into disposables, which onDestroy disposes. Developer mode is a flag kept by
 * RegionUtils: tapping the version label leads to a confirm dialog that sets it.
 * refreshDevelopMode, run from initView, the confirm handler and onResume, shows or hides the
 * developer entry to match the flag.
 */
package com.torsazo.companion.aw.ui.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.base.perms.PermissionActivity;

import androidx.appcompat.app.ActionBar;
import app.core.ApiClient;
import app.core.BaseAccountUtil;
import app.core.BaseActivity2;
import app.core.ClientInfo;
import app.core.CompositeDisposable2;
import app.core.FontUtils;
import app.core.Logger2;
import app.core.PermissionUtils2;
import app.core.RegionUtils;
import app.core.SchedulerProvider;
import app.core.VersionInfo;

public class SettingAboutActivity extends BaseActivity2 {

	@BindView(com.torsazo.companion.R.id.tv_toolbar_title)
    TextView mTitleTv;
    @BindView(R.id.tv_version)
    TextView mVersionTv;
	@BindView(com.torsazo.wear.common.R.id.toolbar)
	Toolbar mToolbar;


	@BindView(R.id.check_for_update_view)
	View mCheckUpdateView;
	@BindView(R.id.scoring_on_store_view)
	View mScoringStoreView;
	@BindView(R.id.privacy_policy_view)
	View mPrivacyView;
	@BindView(R.id.terms_and_conditions_view)
	View mConditionsView;

	@BindView(R.id.ota_version_text)
	TextView mOatVersionTv;
	@BindView(R.id.develop_mode_line)
	View mDevelopLine;
	@BindView(R.id.develop_mode_view)
	View mDevelopView;

	@BindView(R.id.check_for_update_tv)
    TextView mCheckUpdateTv;
	@BindView(R.id.scoring_on_store_tv)
	TextView mScoringTv;
	@BindView(R.id.privacy_policy_tv)
	TextView mPrivacyTv;
	@BindView(R.id.terms_and_conditions_tv)
	TextView mConditionsTv;
	@BindView(R.id.develop_mode_tv)
    TextView mDevelopTv;

	/**
	 * Both of these permissions must be granted before the developer-mode dialog is offered;
	 * otherwise a version tap requests them instead.
	 */
	public static final String[] storagePermissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Set by initData from the common_list_type extra, or 0 when the extra is absent. start passes
	 * 2, so getPageName then reports about.
	 */
	public int pageType;
	/**
	 * Counts taps on the version label since the activity was created. It is never reset, so every
	 * tap from the fourth onward checks the conditions again.
	 */
	public int clickCount = 0;
	/**
	 * Created lazily by showLoading and reused on every later call.
	 */
	public ProgressDialog loadingDialog;

	/**
	 * Holds both version-check subscriptions so they are released in onDestroy.
	 */
	public CompositeDisposable2 disposables = new CompositeDisposable2();

	public static void logVersionCheckError(Throwable throwable) {
		Logger2.e("About", "check app version error ", throwable);
	}

	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, SettingAboutActivity.class);
		intent.putExtra("common_list_type", 2);
		ctx.startActivity(intent);
	}

	@Override
    public int getLayoutId() {
        return R.layout.activity_setting_about_list;
    }

    @Override
    public String getPageName() {
        // Values other than 0, 1 or 2 give null.
        if (pageType == 0) {
            return "faq";
		} else if (pageType == 1) {
            return "feedback";
		} else if (pageType == 2) {
            return "about";
		}
        return null;
    }

    @Override
	public String getModule() {
        return "account";
    }

    @Override
    public void initView() {
		// This silent check only updates the OTA status text and logs errors. Unlike the
		// check-for-update button, it shows no dialog or loading indicator.
		checkForUpdate();
        mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it, and the result is checked for null before use.
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTitleTv.setText(R.string.about);
        mVersionTv.setText("9.0.3-1845.852");
        refreshDevelopMode();
        // The region check picks between two policy page addresses each time the row is tapped.
        mPrivacyView.setOnClickListener(view ->
                openWebPage(BaseAccountUtil.isTaiwan()
                        ? "https://www.wearvendor.example/tw/pages/privacy-policy"
                        : "https://www.wearvendor.example/pages/privacy-policy"));
        mConditionsView.setOnClickListener(view ->
                openWebPage(BaseAccountUtil.isTaiwan()
                        ? "https://www.wearvendor.example/tw/pages/terms-of-service"
                        : "https://www.wearvendor.example/pages/terms-of-service"));
        // Tapping the version four times offers developer mode.
        mVersionTv.setOnClickListener(view -> {
            // Example: taps one to three only count. On the fourth tap, if developer mode is off,
            // either the dialog or the permission request appears, and this repeats on each later
            // tap while the mode stays off.
            clickCount++;
            if (clickCount >= 4 && !RegionUtils.isDevelopMode(this)) {
				if (hasStoragePermission()) {
					showDevConfirmDialog();
				} else {
                    requestStoragePermission();
				}
            }
        });
		// The progress dialog is shown first; showUpdateResult and onVersionCheckError, both run
		// on the main thread, hide it again.
		mCheckUpdateView.setOnClickListener(v -> {
			showLoading(getString(R.string.ota_updating));
			ClientInfo clientInfo = new ClientInfo();
			clientInfo.version = "9.0.3-1845.852";
			rx.Subscription subscription = ApiClient.getInstance().checkAppVersion(clientInfo)
					.subscribeOn(SchedulerProvider.getInstance().io())
					.observeOn(SchedulerProvider.getInstance().mainThread())
					.subscribe(versionInfo -> {
						showUpdateResult(versionInfo);
					}, throwable -> {
						onVersionCheckError(throwable);
					});
			disposables.add(subscription);
		});
		mScoringStoreView.setOnClickListener(v -> {
			openMarketPage(v);
		});

		// Titles and row labels get the medium face, and the OTA status text gets the regular
		// face.
		FontUtils.applyFont(new TextView[]{
				mCheckUpdateTv,
				mScoringTv,
				mPrivacyTv,
				mConditionsTv,
				mDevelopTv,
				mTitleTv
		},
				"fonts/GoogleSans-Medium.ttf");
		FontUtils.applyFont(new TextView[]{mOatVersionTv}, "fonts/google_sans_regular.ttf");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Falls back to 0, the faq page name, when the extra is missing.
        pageType = intent.getIntExtra("common_list_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any pending version checks and cancels an open loading dialog.
        disposables.dispose();
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume so the entry follows the flag's current value.
        refreshDevelopMode();
    }

    public final void showDevConfirmDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.develop_message)
                .setPositiveButton(R.string.open, this::onDevelopModeConfirmed)
                .setNegativeButton(
						com.torsazo.companion.R.string.cancel,
						this::onDevelopModeCancelled)
                .show();
    }

    /**
     * Confirming stores the flag and refreshes at once so the developer entry appears without
     * waiting for a resume.
     */
    private void onDevelopModeConfirmed(DialogInterface dialog, int which) {
        RegionUtils.setDevelopMode(this, true);
        refreshDevelopMode();
    }

	/**
	 * Cancelling writes false without a refresh. The dialog is only offered while the flag is off,
	 * so the entry is already hidden.
	 */
	private void onDevelopModeCancelled(DialogInterface dialog, int which) {
		RegionUtils.setDevelopMode(this, false);
	}

	public final void refreshDevelopMode() {
        if (RegionUtils.isDevelopMode(this)) {
            mDevelopView.setVisibility(View.VISIBLE);
            mDevelopLine.setVisibility(View.VISIBLE);
            // The listener is attached again on every refresh while the mode is on. When the mode
            // turns off, the view is hidden but keeps its listener.
            mDevelopView.setOnClickListener(this::onDeveloperEntryClicked);
        } else {
            mDevelopView.setVisibility(View.GONE);
            mDevelopLine.setVisibility(View.GONE);
        }
	}

	private void onDeveloperEntryClicked(View view) {
		openDeveloperActivity();
	}

	public final void checkForUpdate() {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.version = "9.0.3-1845.852";
		rx.Subscription subscription = ApiClient.getInstance().checkAppVersion(clientInfo)
				.subscribeOn(SchedulerProvider.getInstance().io())
				.observeOn(SchedulerProvider.getInstance().mainThread())
				.subscribe(versionInfo -> {
					updateOtaVersionText(versionInfo);
				}, throwable -> {
					logVersionCheckError(throwable);
				});
		disposables.add(subscription);
	}

	private void updateOtaVersionText(VersionInfo info) {
		// When the response's visible flag is set, the label shows the new-update text; otherwise
		// it is emptied.
		if (info.visible) {
			mOatVersionTv.setText(getString(R.string.desc_new_update));
		} else {
			mOatVersionTv.setText("");
		}
	}

	public void hideLoading() {
		// Does nothing if no dialog has been created yet or if it is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public final void showUpdateResult(VersionInfo info) {
		hideLoading();
		if (info.visible) {
			// The response's newVersion is inserted into the app_new_version format to build the
			// dialog title.
			final String versionInfo = String.format(getString(R.string.app_new_version), info.newVersion);
			androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
			dialogBuilder.setTitle(versionInfo);
			dialogBuilder.setMessage(info.releaseNote);
			dialogBuilder.setPositiveButton(android.R.string.ok, this::onUpgradeConfirmed);
			// For a forced upgrade the dialog has only OK and cannot be cancelled, so leaving it
			// means going to the store. Otherwise Cancel simply dismisses it.
			if (info.forceUpgrade) {
				dialogBuilder.setCancelable(false);
			} else {
				dialogBuilder.setNegativeButton(android.R.string.cancel,
						SettingAboutActivity::dismissDialog);
			}
			dialogBuilder.create().show();
		} else {
			Toast.makeText(this, R.string.watch_lite_no_upgrade, Toast.LENGTH_LONG).show();
		}
	}

	private void onVersionCheckError(Throwable throwable) {
		hideLoading();
		Logger2.e("About", "check app version error ", throwable);

	}

	public static void dismissDialog(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}

	private void onUpgradeConfirmed(DialogInterface dialog, int which) {
		openVendingStore();
		dialog.dismiss();
	}

	public final void openWebPage(String url) {
		OverseaBrowserActivity.start(this, url);
	}

	public final void requestStoragePermission() {
		if (!hasStoragePermission()) {
			PermissionActivity.start(
					this,
					2,
					storagePermissions,
					getString(R.string.feedback_permission_tips),
					getString(R.string.feedback_permission_tips));
		}
	}

	public boolean hasStoragePermission() {
		return PermissionUtils2.hasAllPermissions(
				SettingAboutActivity.this,
				storagePermissions);
	}

	public final void openVendingStore() {
		// The store page opens only when the vending package is installed. A missing package or a
		// failed activity start is only printed, so the user sees nothing happen.
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi != null) {
			// The details link is built from this app's own package name.
			String market_uri = "market://details?id=" + getPackageName();

			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_uri));
			rateIntent.setPackage("com.android.vending");
			rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public final void openDeveloperActivity() {
		DeveloperActivity.start(this);
	}

	private void openMarketPage(View v) {
		// Unlike openVendingStore, this does not pin the store package, so any app that resolves
		// the market link may handle it. Nothing starts when no app matches.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
		if (getPackageManager().queryIntentActivities(
				googlePlay, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
			startActivity(googlePlay);
		}
	}

	public void showLoading(String loadingText) {
		// Any dialog already showing is closed first, then the single instance is reused with the
		// new message. It can be cancelled with back but not by touching outside it.
		hideLoading();
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		loadingDialog.setMessage(loadingText);
		loadingDialog.show();
	}
}
