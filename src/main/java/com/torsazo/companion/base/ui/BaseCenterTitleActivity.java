/*
 * Activity base that replaces the action bar title with a text view inflated into the toolbar, and
 * keeps one confirm dialog as a loading indicator. onCreate builds both through initView; only
 * after that can the setTitle overloads and showLoading/hideLoading be used.
 */
package com.torsazo.companion.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.Layouts;
import app.core.ViewIds;

public class BaseCenterTitleActivity extends BaseActivity3 {

    private static final String TAG = "BaseCenterTitleActivity";

    protected TextView mCenterTitleTv;
    private ConfirmDialog mDialog;
    protected Toolbar mToolbar;

    private void initView() {
        // Blanks the action bar's own title so the text only appears in the centred view.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mDialog = new ConfirmDialog(this);
        mToolbar = findViewById(ViewIds.toolbar);
        // With attachToRoot true, inflate returns the toolbar itself, so the next lookup searches
        // the whole toolbar.
        View centerTitleView = getLayoutInflater().inflate(Layouts.centerTitle, mToolbar, true);
        mCenterTitleTv = centerTitleView.findViewById(ViewIds.centerTitle);
    }

    public void hideLoading() {
        // Does nothing when the dialog was never shown or is already dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must follow super.onCreate: the toolbar lookup succeeds only if a layout holding it is
        // already set.
        initView();
    }

    @Override
    public void setTitle(int titleId) {
        // Either setTitle called before onCreate throws, since mCenterTitleTv is still null.
        mCenterTitleTv.setText(titleId);
    }

    public void showLoading(String message) {
        // A dialog that is already showing keeps its old message; message is applied only on a fresh
        // show.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setMessage(message);
            mDialog.show();
        }
    }

    public void setTitle(String title) {
        mCenterTitleTv.setText(title);
    }
}
