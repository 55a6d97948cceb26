package com.torsazo.companion.aw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what the user sees on a screen of the multi-device host, by its text. */
public final class AwTestViews {
    private AwTestViews() {
    }

    /** The clickable row under root that shows text (the first one shown), or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view under view, shown or not, holds exactly text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
