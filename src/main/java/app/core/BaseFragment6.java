/*
 * Inflates the subclass's layout and reports the page's life to an analytics tracker. onCreateView
 * makes the tracker for getModule and marks the page created; resume, pause and view destruction
 * then mark it shown, hidden and destroyed. Every tracker call is skipped while getPageName is
 * empty.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.log.page.PageTracker;

/**
 * A page inside a LoadingBaseActivity: the subclass names its layout and its analytics module and
 * page; the page is tracked while shown, and the host's loading dialog can be shown from here.
 */
public abstract class BaseFragment6 extends Fragment {
    /**
     * Null until onCreateView runs, so the lifecycle hooks check it before each use.
     */
    public PageTracker pageTracker;

    public abstract int getLayoutId();

    public abstract String getModule();

    public abstract String getPageName();

    public void showLoadingDialog(String message) {
        // Outside a LoadingBaseActivity this call does nothing.
        if (getActivity() instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) getActivity()).showLoading(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        pageTracker = Analytics3.getInstance().createPageTracker(getModule());
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onCreate(getPageName());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is read again on each event, so an empty name skips only that event.
        if (pageTracker != null && !TextUtils.isEmpty(getPageName())) {
            pageTracker.onShow(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageTracker != null && !TextUtils.isEmpty(getPageName())) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageTracker != null && !TextUtils.isEmpty(getPageName())) {
            pageTracker.onDestroy(getPageName());
        }
    }
}
