package app.core;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Base of the pages of an earbud screen: the hosting screen (homeActivity), its toolbar, data
 * refreshed on every resume, a finish animation that runs while the page is shown, and back
 * presses offered to the page first.
 */
public class BaseFragment extends Fragment {

    public BaseTicpodActivity getHomeActivity() {
        return (BaseTicpodActivity) requireActivity();
    }

    public void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            getHomeActivity().setupToolbar(toolbar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeData();
        startFinishAnimation();
    }

    @Override
    public void onPause() {
        stopFinishAnimation();
        super.onPause();
    }

    /** Reloads what the page shows; runs on every resume. */
    public void onResumeData() {
    }

    public void startFinishAnimation() {
    }

    public void stopFinishAnimation() {
    }

    /** True when the page handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
