package com.torsazo.companion.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.ai.R;

import app.core.AppShareManager;

/**
 * Asks the user to rate the app in the store. Rating, or declining for good, ends the asking;
 * "later" leaves it for the next time.
 */
public class ScoringDialogActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ScoringDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.aw_scoring_message)
                .setPositiveButton(R.string.aw_scoring_rate, (dialog, which) -> {
                    AppShareManager.getInstance().markAnswered();
                    openStore();
                })
                .setNeutralButton(R.string.aw_scoring_later, null)
                .setNegativeButton(R.string.aw_scoring_never, (dialog, which) -> AppShareManager.getInstance().markAnswered())
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void openStore() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // With no app that handles store links, the answer is kept and nothing opens.
        if (!getPackageManager().queryIntentActivities(store, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            startActivity(store);
        }
    }
}
