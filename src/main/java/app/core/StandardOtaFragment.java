package app.core;

import android.os.Bundle;

/**
 * The standard earbuds' way into the upgrade: they are found only in the open case, so their
 * update starts on the guide page.
 */
public class StandardOtaFragment extends OtaGuideFragment {

    public static StandardOtaFragment newInstance(int type) {
        StandardOtaFragment fragment = new StandardOtaFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
