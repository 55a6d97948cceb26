/*
 * Reports the create, show, hide and destroy steps of this fragment to the "music" page tracker,
 * under a name derived from the class. The tracker is obtained in onCreate and cleared in
 * onDestroy, so the pause and resume calls rely on falling between those two.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.log.page.PageTracker;

/**
 * Reports the page lifecycle of this screen to a page tracker.
 */
public abstract class PageTrackingActivity extends androidx.fragment.app.Fragment {
    public PageTracker pageTracker;

    public String getPageName() {
        return PageNameUtil.fromClass(getClass());
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        pageTracker = Analytics2.getInstance().getPageTracker("music");
        pageTracker.onCreate(getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker.onDestroy(getPageName());
        pageTracker = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        pageTracker.onHide(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        pageTracker.onShow(getPageName());
    }
}
