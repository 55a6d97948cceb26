/*
 * Receives support ActionMode start and finish events, and may create a mode for a callback.
 */
package app.core;

import androidx.appcompat.view.ActionMode;

public interface SupportActionModeCallback {
    void onSupportActionModeFinished(ActionMode mode);

    void onSupportActionModeStarted(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
