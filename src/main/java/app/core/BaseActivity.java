package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;
import com.torsazo.log.page.PageTracker;

/**
 * Base screen: sets the layout of {@link #getLayoutId()} (when it names one), finds its toolbar,
 * reports the page to the screen's page tracker, and hosts fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The layout's toolbar (id "toolbar"), or the one given to {@link #setupToolbar}.
     */
    protected Toolbar mToolbar;

    private PageTracker pageTracker;

    /**
     * The layout set in onCreate; 0 when the screen sets its own.
     */
    public int getLayoutId() {
        return 0;
    }

    public String getModule() {
        return null;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The tracker that gets this page's lifecycle; by default the module's, none without a module.
     */
    public PageTracker getPageTracker() {
        String module = getModule();
        return TextUtils.isEmpty(module) ? null : Analytics2.getInstance().getPageTracker(module);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            mToolbar = findViewById(R.id.toolbar);
        }
        pageTracker = getPageTracker();
        if (pageTracker != null) {
            pageTracker.onCreate(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageTracker != null) {
            pageTracker.onShow(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageTracker != null) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTracker != null) {
            pageTracker.onDestroy(getPageName());
        }
    }

    /**
     * Sets up the layout's toolbar as the action bar with a back arrow.
     */
    public void initPage() {
        if (mToolbar != null) {
            setupToolbar(mToolbar);
        }
    }

    public void initBase() {
        initPage();
    }

    /**
     * Called to reload the screen's data; does nothing here.
     */
    public void onRefresh() {
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setupToolbar(int toolbarId) {
        setupToolbar((Toolbar) findViewById(toolbarId));
    }

    public void setupToolbar(Toolbar toolbar) {
        setActionBarToolbar(toolbar);
        initToolbarNavigation(toolbar);
    }

    public void setActionBarToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The toolbar's navigation icon goes back.
     */
    public void initToolbarNavigation(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Files this page's views under the category (e.g. the sport of a workout page); the page
     * must have been created.
     */
    public void setCategory(String category) {
        if (pageTracker != null) {
            pageTracker.setCategory(getPageName(), category);
        }
    }

    public void hideToolBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment of that class this screen holds, or null.
     */
    public <T extends Fragment> T findFragment(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public void attachFragment(int containerId, Fragment fragment) {
        replaceFragment(containerId, fragment);
    }

    /** Removes the fragment of that class this screen holds, if any. */
    public void detachFragment(Class<? extends Fragment> type, boolean allowStateLoss) {
        Fragment fragment = findFragment(type);
        if (fragment != null) {
            if (allowStateLoss) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }
}
