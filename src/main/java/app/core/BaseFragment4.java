/*
 * Base for fragments that must live inside a BaseActivity2 host. It inflates the subclass's
 * layout, binds its views with ButterKnife, and reports page visibility and user actions to
 * Analytics3 under the subclass's module. onAttach stores the host, onCreateView builds the view
 * and the page tracker, onResume and onPause report show and hide, and onDestroyView unbinds the
 * views and reports destroy. Page events go out only when getPageName returns a non-empty name,
 * and the default here returns null, so a subclass turns page tracking on by overriding it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

public abstract class BaseFragment4 extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside the attached period, which
     * refreshHost relies on not being.
     */
    public BaseActivity2 host;
    public Context context;
    /**
     * Created in onCreateView; the lifecycle callbacks below touch it only when a page name is
     * present.
     */
    public PageTracker pageTracker;
    public Unbinder unbinder;

    @com.torsazo.companion.aw.analytics.Module
    public abstract String getModule();

    public abstract int getLayoutId();

    /**
     * A null or empty user id from UserManager both count as signed out.
     */
    public boolean isSignedIn() {
        return !TextUtils.isEmpty(UserManager.getUserId());
    }

    public String getPageName() {
        return null;
    }

    /**
     * deviceName is sent under the smarthome_device_id key, tagged with this fragment's module and
     * page name.
     */
    public void trackDeviceEvent(String action, String deviceName, String deviceType) {
        Properties props = new Properties();
        props.put("smarthome_device_id", deviceName);
        props.put("smarthome_device_type", deviceType);
        Analytics3.getInstance().track(getModule(), action, getPageName(), null, props);
    }

    public void trackClick(String target) {
        Analytics3.getInstance().track(getModule(), target, getPageName(), null, null);
    }

    public void refreshHost() {
        host.startLogin();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Any other context throws, so an attached instance has a host for refreshHost to use.
        if (context instanceof BaseActivity2) {
            host = (BaseActivity2) context;
        } else {
            throw new RuntimeException(context.toString() + " must extend BaseActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        pageTracker = Analytics3.getInstance().createPageTracker(getModule());
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onCreate(getPageName());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onDestroy(getPageName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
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
