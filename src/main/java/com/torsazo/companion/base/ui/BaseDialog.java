package com.torsazo.companion.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment without a title: the subclass inflates its content (getLayoutView) and may
 * give the window's width and height (getDialogSize).
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return getLayoutView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        int[] size = getDialogSize();
        if (size != null && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(size[0], size[1]);
        }
    }

    /** Width and height of the dialog's window, or null to keep the theme's. */
    public int[] getDialogSize() {
        return null;
    }

    /** Shows this dialog in the given activity under the given tag. */
    public void showSelf(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
