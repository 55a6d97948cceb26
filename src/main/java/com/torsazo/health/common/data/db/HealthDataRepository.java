package com.torsazo.health.common.data.db;

import android.content.SharedPreferences;

import app.core.ClipboardUtil;
import app.core.ListObservable;

/**
 * The user's health profile (weight, height, sex, birthday, unit), kept with the account. Every
 * change of a stored value is handed to the observers of {@link #observeChanges()}.
 */
public class HealthDataRepository {
    private final ListObservable<HealthDataChange.Event> changes = new ListObservable<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            (prefs, key) -> changes.setValue(new HealthDataChange.Event(key));

    public HealthDataRepository() {
        ClipboardUtil.addListener(listener);
    }

    public ListObservable<HealthDataChange.Event> observeChanges() {
        return changes;
    }
}
