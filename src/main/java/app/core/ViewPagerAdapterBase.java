package app.core;

import androidx.viewpager.widget.PagerAdapter;

/**
 * AndroidX's PagerAdapter under the name the code uses.
 */
public abstract class ViewPagerAdapterBase extends PagerAdapter {
}
