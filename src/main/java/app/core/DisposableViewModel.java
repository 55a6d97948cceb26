/*
 * ViewModel base that collects subscriptions in one container and clears it in onCleared.
 */
package app.core;

import androidx.lifecycle.ViewModel;

public abstract class DisposableViewModel extends ViewModel {
  public final CompositeDisposable2 disposables = new CompositeDisposable2();

  public void addSubscription(rx.Subscription s) {
    disposables.add(s);
  }

  @Override public void onCleared() {
    super.onCleared();
    disposables.clear();
  }
}
