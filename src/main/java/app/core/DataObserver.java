package app.core;

import androidx.lifecycle.Observer;

/**
 * An observer of LiveData values (androidx's Observer under the app's name).
 */
public interface DataObserver<T> extends Observer<T> {
}
