/*
 * Fragment whose whole view is one layout resource, with the id kept in its arguments so a
 * recreated fragment inflates the same layout.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that shows nothing but the one layout it is made with.
 */
public class LayoutFragment extends Fragment {
    private static final String ARG_LAYOUT = "layout_res";

    /**
     * Use this rather than the bare constructor: without arguments, requireArguments throws in
     * onCreateView.
     */
    public static LayoutFragment newInstance(int layoutRes) {
        LayoutFragment fragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
    }
}
