/*
 * Supplies a ViewModelStore to whatever needs one from the implementer.
 */
package app.core;

import androidx.lifecycle.ViewModelStore;

public interface ViewModelStoreProvider {
    ViewModelStore getViewModelStore();
}
