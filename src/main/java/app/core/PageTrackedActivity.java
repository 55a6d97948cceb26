/*
 * Forwards activity lifecycle events to a PageTracker supplied by the subclass. Create, show, hide
 * and destroy are each reported under the page name, which by default is derived from the class.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.log.page.PageTracker;

public abstract class PageTrackedActivity extends BaseActivity4 {
    public PageTracker pageTracker;

    public String getPageName() {
        return PageNameUtil.fromClass(getClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is fetched once, after super.onCreate; a null result turns off all reporting
        // for this instance.
        pageTracker = getPageTracker();
        if (pageTracker != null) {
            pageTracker.onCreate(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTracker != null) {
            pageTracker.onDestroy(getPageName());
        }
        // Cleared after the destroy event, so a callback that arrives later reports nothing.
        pageTracker = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageTracker != null) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageTracker != null) {
            pageTracker.onShow(getPageName());
        }
    }

    public abstract PageTracker getPageTracker();
}
