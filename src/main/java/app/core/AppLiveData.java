package app.core;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data that may be set from any thread: off the main thread the value is posted.
 */
public class AppLiveData<T> extends MutableLiveData<T> {

    public void setData(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public T getData() {
        return getValue();
    }
}
