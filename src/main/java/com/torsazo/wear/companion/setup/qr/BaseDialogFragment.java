package com.torsazo.wear.companion.setup.qr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment without a title whose subclass inflates its content into the container it is
 * given (getLayoutView).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        getLayoutView(inflater, root, savedInstanceState);
        return root;
    }

    /** Inflates the dialog's content into the container. */
    public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void dissMissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
