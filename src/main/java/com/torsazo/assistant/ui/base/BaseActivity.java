/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId, binds views with
 * ButterKnife, sets the toolbar up as the action bar and starts page tracking for getModule and
 * getPageName. The tracker is then told when the page shows, hides and is destroyed. Titles go
 * either to the separate title label or to the toolbar's own title view, depending on whether the
 * toolbar has a logo. Back navigation pops one fragment entry when more than one is stacked and
 * otherwise closes the activity, and the toolbar's home button takes the same route.
 */
package com.torsazo.assistant.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsazo.companion.ai.R;
import com.torsazo.log.page.PageTracker;

import java.lang.reflect.Field;

import androidx.appcompat.app.ActionBar;
import app.core.Analytics;
import app.core.PermissionUtil;
import app.core.WindowAttributesCompat;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by onResume, onPause and onDestroy; it is null before onCreate
     * runs.
     */
    public PageTracker pageTracker;
    /**
     * Optional views: they stay null when the layout lacks them, and the code below checks for
     * that.
     */
    @BindView(R.id.title_tv)
    protected TextView mTitleTv;
    @BindView(com.torsazo.wear.common.R.id.toolbar)
    protected Toolbar mToolbar;

    /**
     * True if either the window FLAG_FULLSCREEN or the decor SYSTEM_UI_FLAG_FULLSCREEN
     * is set.
     */
    public boolean isFullScreen() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN || (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    /**
     * Default reaction to a cancelled request 1000; subclasses may override it to keep the
     * activity open.
     */
    public void onActivityCanceled() {
        finish();
    }

    public void onActivityConfirmed() {
    }

    public final void setImmersiveLayout() {
        // Cutout modes exist only from API 28, and below that nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            WindowAttributesCompat.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public abstract int getLayoutId();

    public abstract String getModule();

    public abstract String getPageName();

    // Reads a private field of the toolbar by reflection.
    public View getViewFromToolBar(String fieldName) {
        // Returns null when there is no toolbar, the field is missing or it cannot be read.
        if (this.mToolbar == null) {
            return null;
        }
        try {
            Field declaredField = this.mToolbar.getClass().getDeclaredField(fieldName);
            if (declaredField == null) {
                return null;
            }
            declaredField.setAccessible(true);
            return (View) declaredField.get(this.mToolbar);
        } catch (IllegalAccessException | NoSuchFieldException ignored) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1000 is handled. RESULT_OK confirms, and any other result calls
        // onActivityCanceled, which finishes by default.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                onActivityConfirmed();
            } else {
                onActivityCanceled();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // This counts entries on the framework fragment manager, not the support one. With one or
        // zero entries the activity is closed through PermissionUtil.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            PermissionUtil.finishAfterTransition(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 26 the requested orientation is left unchanged; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
        // Binding runs right after setContentView, so the bound fields exist for the code below.
        ButterKnife.bind(this);
        if (this.mTitleTv != null) {
            this.mTitleTv.setTextColor(getResources().getColor(R.color.black_text_color));
        }
        PageTracker tracker = Analytics.getInstance().pageTracker(getModule());
        this.pageTracker = tracker;
        tracker.onCreate(getPageName());
        Toolbar toolbar = this.mToolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                // If the toolbar has no navigation icon, the back icon is set but the up indicator
                // is turned off. An existing icon keeps the up indicator on.
                boolean showHomeAsUp = true;
                if (this.mToolbar.getNavigationIcon() == null) {
                    this.mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
                    showHomeAsUp = false;
                }
                supportActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        }
        // The immersive layout is applied only when a fullscreen flag is already set, and
        // setImmersiveLayout itself acts only on API 28 and above.
        if (isFullScreen()) {
            setImmersiveLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.pageTracker.onDestroy(getPageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pageTracker.onHide(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.pageTracker.onShow(getPageName());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Without both the label and the toolbar the title is dropped with no effect.
        if (this.mTitleTv == null || this.mToolbar == null) {
            return;
        }
        // With a logo, the separate label is hidden and the toolbar title is set to app_name. Then
        // the toolbar's internal title view, reached by reflection, is centred and given the
        // requested text.
        if (this.mToolbar.getLogo() != null) {
            this.mTitleTv.setVisibility(View.GONE);
            this.mToolbar.setTitle(R.string.app_name);
            TextView textView = (TextView) getViewFromToolBar("mTitleTextView");
            ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            textView.setText(title);
        } else {
            // Without a logo the toolbar title is emptied, so only the separate label shows the
            // text.
            this.mToolbar.setTitle("");
            this.mTitleTv.setVisibility(View.VISIBLE);
            this.mTitleTv.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }
}
