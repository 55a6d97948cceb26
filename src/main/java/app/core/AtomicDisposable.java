/*
 * Holds a non-null value in an atomic reference until disposal, where a null reference means
 * disposed, and passes the value to release at most once, on the first dispose.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicDisposable<T> extends AtomicReference<T> implements Disposable {

  private static final long serialVersionUID = 6537757548749041217L;

  public AtomicDisposable(T value) {
    super(ObjectHelper.requireNonNull(value, "value is null"));
  }

  @Override
  public final void dispose() {
    // The plain read skips the swap once disposed; getAndSet then lets only one of several racing
    // callers receive the value and release it.
    if (get() != null) {
      T value = getAndSet(null);
      if (value != null) {
        release(value);
      }
    }
  }

  @Override
  public final boolean isDisposed() {
    return get() == null;
  }

  /**
   * Called with the current value once.
   * @param value the value to release, not null
   */
  public abstract void release(T value);
}
