/*
 * Finds other installed apps that host the watch's wearable service, names them in a confirm
 * dialog, and on confirm opens an uninstall or app-management screen. onCreate fetches the list
 * from TicwearUiUtils and shows the dialog only when the list has entries. The dialog's intent is
 * chosen from the same list.
 */
package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import app.core.ConfirmDialog;

/**
 * Asks the user to remove the other apps hosting the watch's wearable service (MMS) found at
 * start-up. It finishes itself when none are found or after the user confirms.
 */
public class MmsCheckActivity extends Activity {
	/**
	 * Replaced in onCreate by the list from TicwearUiUtils, which may be null.
	 */
	private List<ApplicationInfo> mAppNameList = new ArrayList<ApplicationInfo>();

	private void startMmsAppDeleteDialog() {
		Intent launchIntent;
		// With exactly one app the system uninstall screen opens for its package. With two or
		// more, the full app list in Settings opens instead.
		if (mAppNameList.size() == 1) {
			launchIntent = new Intent(Intent.ACTION_DELETE,
					Uri.parse("package:" + mAppNameList.get(0).packageName));
		} else {
			launchIntent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
		}
		final Intent intent = launchIntent;
		StringBuilder appNames = new StringBuilder();
		ApplicationInfo info;
		for (int i = 0; i < mAppNameList.size(); i++) {
			info = mAppNameList.get(i);
			if (info != null) {
				appNames.append(info.loadLabel(getPackageManager()).toString());
				appNames.append(",");
			}
		}
		final ConfirmDialog dialog = new ConfirmDialog(this);
		// The substring drops the trailing comma the loop appends, so labels "A" and "B" become
		// "A,B".
		dialog.setMessage(getString(R.string.tips_unintall_other_mms,
				appNames.substring(0, appNames.length() - 1)));
		dialog.setConfirmText(getString(R.string.common_btn_confirm));
		// Back and outside touches cannot close the dialog, and onCancel does nothing, so
		// confirming is the only way on.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
			@Override
			public void onSubmit() {
				startActivity(intent);
				dialog.dismiss();
				finish();
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAppNameList = TicwearUiUtils.getOtherMmsAppName(this);
		// Returning here keeps the dialog from being built with no apps to name.
		if (mAppNameList == null || mAppNameList.isEmpty()) {
			finish();
			return;
		}
		startMmsAppDeleteDialog();
	}
}
