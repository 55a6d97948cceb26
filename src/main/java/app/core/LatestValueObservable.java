/*
 * Remembers the last value given to setValue and delivers it to each non-null observer added
 * afterwards. The flag and value are copied together under the instance lock, so a late observer
 * never sees one without the other. The observer itself is called outside the lock.
 */
package app.core;

public class LatestValueObservable<T> extends LoadCallback<T> {
    public T v;
    public boolean hasValue = false;

    @Override
    public void addObserver(ObserverX<T> observerX) {
        super.addObserver(observerX);
        if (observerX != null) {
            boolean hasValue;
            T value;
            synchronized (this) {
                hasValue = this.hasValue;
                value = this.v;
            }
            if (hasValue) {
                observerX.onValue(this, value);
            }
        }
    }

    @Override
    public void setValue(T value) {
        synchronized (this) {
            hasValue = true;
            this.v = value;
        }
        onValueSet();
        super.setValue(value);
    }
}
