package com.torsazo.health.companion.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import app.core.AppContext;

/**
 * The dot on the health profile button that invites the user to fill in the profile. It shows
 * until the profile has been opened once.
 */
public class DataBindBadgeView extends View {
    private static final String PREFS = "health_badge";
    private static final String KEY_DISMISSED = "data_bind_badge_dismissed";

    public DataBindBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(prefs().getBoolean(KEY_DISMISSED, false) ? GONE : VISIBLE);
    }

    /** Hides the dot for good. */
    public static void dismissBadge() {
        prefs().edit().putBoolean(KEY_DISMISSED, true).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
