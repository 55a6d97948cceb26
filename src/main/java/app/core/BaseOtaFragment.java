package app.core;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity;

/**
 * Base of the pages of the earbud firmware update screen: the screen (otaActivity), the model
 * (argument "type": 5 Pro, 6 Pro+, others standard), whether the page was opened from the update
 * notice (argument "notice"), its toolbar, and moving to the next page.
 */
public class BaseOtaFragment extends Fragment {

    public Ticpod2OtaActivity getOtaActivity() {
        return (Ticpod2OtaActivity) requireActivity();
    }

    public int getDeviceType() {
        Bundle args = getArguments();
        return args == null ? 4 : args.getInt("type", 4);
    }

    public boolean isPro() {
        return getDeviceType() == 5;
    }

    public boolean isPlusDevice() {
        return getDeviceType() == 6;
    }

    public boolean isNoticeFlow() {
        Bundle args = getArguments();
        return args != null && args.getBoolean("notice");
    }

    public void initToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            getOtaActivity().setupToolbar(toolbar);
        }
    }

    /** Up on the page's toolbar goes back a page. */
    public void bindToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> getOtaActivity().goBack());
        }
    }

    /**
     * Shows the next page; launch mode 2 (single task) pops back to that page's class if it is on
     * the back stack already instead of adding it again.
     */
    public void showPage(Fragment fragment, int launchMode) {
        onPageExit();
        FragmentManager manager = getParentFragmentManager();
        String tag = fragment.getClass().getName();
        if (launchMode == 2 && manager.findFragmentByTag(tag) != null) {
            manager.popBackStack(tag, 0);
            return;
        }
        manager.beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Puts a page in place of this one, without a way back. */
    public void replaceFragment(Fragment fragment) {
        onPageExit();
        getParentFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, fragment.getClass().getName())
                .commit();
    }

    /** Called when this page gives way to another. */
    public void onPageExit() {
    }
}
