package app.core;

import androidx.lifecycle.ViewModel;

/**
 * The view model of a BaseFragment3 page; the page releases it when it is destroyed.
 */
public class PageViewModel extends ViewModel {
    public void release() {
    }
}
