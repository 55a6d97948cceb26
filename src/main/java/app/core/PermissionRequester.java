/*
 * Launches the permission activity for the host's context with itself as the callback, and turns
 * the activity's dismissal into onComplete on the presenter callback.
 */
package app.core;

import com.torsazo.companion.ticpod.core.runtimechain.PermissionActivity;

public class PermissionRequester implements PermissionPresenter, PermissionActivity.Callback {
  public static final MainHandler handler = new MainHandler();
  public ContextProvider host;
  public PermissionPresenter.PresenterCallback callback;

  public PermissionRequester(ContextProvider host) {
    this.host = host;
  }

  @Override
  public void onDismiss() {
    // Completion is posted 100 ms later, and the callback field is read only when the runnable
    // runs, so setting it to null beforehand skips the call.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        if (callback != null) {
          callback.onComplete();
        }
      }
    }, 100L);
  }

  @Override public PermissionPresenter setCallback(PermissionPresenter.PresenterCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override public void start() {
    PermissionActivity.request(host.getContext(), this);
  }
}
