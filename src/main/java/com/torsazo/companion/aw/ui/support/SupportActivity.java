/*
 * Help and feedback screen with two rows: one opens the feedback form and the other opens the FAQ
 * page in an in-app browser. Feedback needs write access to external storage. Without it, the
 * click hands off to PermissionActivity with request code 2, and onActivityResult opens the form
 * once that request returns RESULT_OK. Each click is reported to analytics under the help_feedback
 * page before anything else happens.
 */
package com.torsazo.companion.aw.ui.support;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.companion.base.ui.BaseCenterTitleActivity;
import com.torsazo.feedback.FeedbackActivity;

import app.core.Analytics2;
import app.core.PermissionUtils2;
import app.core.Logger2;

public class SupportActivity extends BaseCenterTitleActivity {

    public static final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public boolean hasStoragePermission() {
        return PermissionUtils2.hasAllPermissions(this, storagePermissions);
    }

    /**
     * The rationale and the second message both use the same tips string, and request code 2 must
     * match the check in onActivityResult.
     */
    public final void requestStoragePermission() {
        PermissionActivity.start(this,
                2,
                storagePermissions,
                getString(R.string.feedback_permission_tips),
                getString(R.string.feedback_permission_tips));
    }

    /**
     * The getter result from AccountManager is dereferenced directly, so account info must already
     * exist; the screen passes that account's wwid together with a fixed type tag.
     */
    public final void openFeedback() {
        Intent intent = new Intent(SupportActivity.this, FeedbackActivity.class);
        intent.putExtra("wwid",
                AccountManager.getInstance().getAccountInfo().wwid);
        intent.putExtra("type", "Ticwatch-AW");
        startActivity(intent);
    }

    public final void trackClick(String areaName) {
        Analytics2.getInstance()
                .module("companion")
                .click()
                .page("help_feedback")
                .button(areaName)
                .track();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logFormat("SupportActivity", "onActivityResult for %d: %d", requestCode, resultCode);
        // Any other request code, or a permission request that was refused or cancelled, leaves
        // the screen as it is without opening feedback.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            openFeedback();
        }
    }

    @OnClick({R.id.feedback, R.id.faq})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                trackClick("feedback");
                if (hasStoragePermission()) {
                    openFeedback();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.faq:
                trackClick("help");
                Intent intent = new Intent(SupportActivity.this, BrowserActivity.class);
                intent.putExtra("url", getString(R.string.support_faq_url));
                intent.putExtra("can_goback", true);
                intent.putExtra("key_title", getString(R.string.support_faq_item));
                startActivity(intent);
                break;
        }
    }

    @BindView(R.id.feedback)
    ItemView mFeedbackView;
    @BindView(R.id.faq)
    ItemView mFaqiew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_support);
        // ButterKnife.bind must follow setContentView so the feedback and faq rows exist when the
        // generated binding looks them up and attaches the click listeners.
        ButterKnife.bind(this);

        setTitle(R.string.support_title);
    }
}
