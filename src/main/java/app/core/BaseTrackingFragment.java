/*
 * Fragment base that inflates getLayoutId and reports page lifecycle and clicks to the analytics
 * tracker for the module from getModule. The tracker is created in onCreate. It then receives
 * create, show, hide and destroy calls as the view is built, resumed, paused and torn down. With
 * an empty module the tracker stays null and those calls are skipped.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * @Description Fragment 基础跟踪
 */

public abstract class BaseTrackingFragment extends Fragment {

  private PageTracker mPageTracker;

  public PageTracker getPageTracker() {
    return mPageTracker;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (mPageTracker != null && getPageName() != null) {
      mPageTracker.onCreate(getPageName());
    }
    View view = inflater.inflate(getLayoutId(), container, false);
    initView(view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (mPageTracker != null) {
      mPageTracker.onDestroy(getPageName());
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String trackModule = getModule();
    // An empty or null module leaves mPageTracker null, which turns off page tracking but not
    // click events.
    if (!TextUtils.isEmpty(trackModule)) {
      mPageTracker = Analytics2.getInstance().createPageTracker(trackModule);
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mPageTracker != null) {
      mPageTracker.onHide(getPageName());
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (mPageTracker != null) {
      mPageTracker.onShow(getPageName());
    }
  }

  public void trackClick(String button) {
    trackClick(button, null);
  }

  public void trackClick(String button, Properties properties) {
    // The click event is built straight from Analytics2, so clicks are sent even without a page
    // tracker. The properties argument may be null.
    Analytics2.getInstance().createEvent(getModule()).click()
        .page(getPageName())
        .button(button)
        .extras(properties)
        .track();
  }

  public abstract int getLayoutId();
  public abstract String getModule();
  public abstract String getPageName();
  public void initView(View view) {}
}
