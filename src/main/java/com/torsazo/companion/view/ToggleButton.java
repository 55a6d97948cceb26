package com.torsazo.companion.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. Only the user's own toggles reach the OnToggleChangedListener; the set and
 * show methods change the state quietly. The last state of a switch with an id is kept, and
 * reload() shows it again.
 */
public class ToggleButton extends SwitchCompat {
    private static final String PREFS_NAME = "toggle_button_states";

    public interface OnToggleChangedListener {
        void onToggle(boolean isToggleOn);
    }

    private OnToggleChangedListener listener;
    private boolean quiet;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, isChecked) -> {
            saveState(isChecked);
            if (!quiet && listener != null) {
                listener.onToggle(isChecked);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        setQuietly(true);
    }

    public void setToggleOff() {
        setQuietly(false);
    }

    public void setOn() {
        setQuietly(true);
    }

    public void setOff() {
        setQuietly(false);
    }

    public void showOn() {
        setQuietly(true);
    }

    public void showOff() {
        setQuietly(false);
    }

    /** Puts the switch back on, as when a change could not be carried out. */
    public void revertOn() {
        setQuietly(true);
    }

    /** Puts the switch back off, as when a change could not be carried out. */
    public void revertOff() {
        setQuietly(false);
    }

    /** Shows the state this switch had last; off when it has none. */
    public void reload() {
        if (getId() != NO_ID) {
            setQuietly(prefs().getBoolean(key(), false));
        }
    }

    private void setQuietly(boolean on) {
        quiet = true;
        setChecked(on);
        quiet = false;
    }

    private void saveState(boolean on) {
        if (getId() != NO_ID) {
            prefs().edit().putBoolean(key(), on).apply();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String key() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id made in code has no resource name.
            return String.valueOf(getId());
        }
    }
}
