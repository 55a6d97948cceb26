package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Base of the earbud pairing pages in their pairing screen: the layout of getLayoutId(), the
 * model chosen on the add-device page (argument "type": 4 TicPods 2, 5 Pro, 6 Pro+), and moving
 * between the pages.
 */
public abstract class PairBaseFragment extends Fragment {
    public BaseActivity activity;
    public int deviceType;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            activity.setupToolbar(toolbar);
        }
    }

    public boolean isPro() {
        return deviceType == 5;
    }

    public boolean isProPlus() {
        return deviceType == 6;
    }

    public boolean isProVariant() {
        return isPro() || isProPlus();
    }

    public <T extends Fragment> T findFragment(Class<T> type) {
        return activity.findFragment(type);
    }

    /**
     * Puts the page in the screen's container; back returns to the page before.
     */
    public void showFragment(Fragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(IdRes2.fragmentContainer, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    public void popBackStack() {
        getParentFragmentManager().popBackStack();
    }
}
