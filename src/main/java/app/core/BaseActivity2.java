/*
 * Base screen that fixes the startup order for every subclass. onCreate sets the layout from
 * getLayoutId, binds views with ButterKnife, gets a PageTracker from Analytics3 for getModule's
 * value, then calls initData before initView. While getPageName returns a non-empty name, the
 * lifecycle callbacks report create, show, hide and destroy of that page to the tracker; the
 * default null name skips all four. startLogin opens the account screen with request code 1000,
 * and onActivityResult turns that result into onLoginSuccess or onLoginFailed, which subclasses
 * may override.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

public abstract class BaseActivity2 extends AppCompatActivity {
    public PageTracker pageTracker;

    /**
     * Shows the back icon on the {@link Toolbar}; clicking the back icon finishes this activity.
     */
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_home_back1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void applyBackground(View view) {
        ImmersionBar.with(this)
            .titleBar(view)
            .statusBarColor(R.color.background_color_white)
            .statusBarDarkFont(true, 0.2f)
            .init();
    }

    /**
     * The account screen receives "key_type" set to "key_login"; request code 1000 must match the
     * check in onActivityResult or the result is never routed.
     */
    public void startLogin() {
        Intent intent = new Intent(this, AccountHomeActivity.class);
        intent.putExtra("key_type", "key_login");
        startActivityForResult(intent, 1000);
    }

    /**
     * The event is tagged with this screen's module and page name; trackClick passes null for both
     * the action key and the properties.
     */
    public void trackEvent(String eventName, String actionKey, Properties properties) {
        Analytics3.getInstance().track(getModule(), eventName, getPageName(), actionKey, properties);
    }

    public void trackClick(String eventName) {
        trackEvent(eventName, null, null);
    }

    @com.torsazo.companion.aw.analytics.Module
    public abstract String getModule();

    public String getPageName() {
        return null;
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled here; any result code other than RESULT_OK, a cancel
        // included, counts as failure.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK)  {
                onLoginSuccess();
            } else {
                onLoginFailed();
            }
        }
    }

    public void onLoginSuccess() {
        Logger2.log("BaseActivity", "onLoginSuccess: success");
    }

    public void onLoginFailed() {
        Logger2.log("BaseActivity", "onLoginFailed: failure");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // pageTracker is set before initData runs, so subclasses can use it from initData and
        // initView on; getModule must already give its value at this point.
        pageTracker = Analytics3.getInstance().getPageTracker(getModule());
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onCreate(getPageName());
        }
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onDestroy(getPageName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Logger2.d("BaseActivity", "onOptionsItemSelected : android.R.id.home");
            // The home item goes through onBackPressed rather than finish, so any back handling a
            // subclass adds also applies here.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onShow(getPageName());
        }
    }
}
