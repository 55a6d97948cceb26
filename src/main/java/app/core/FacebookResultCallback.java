package app.core;

import com.facebook.FacebookException;

/**
 * A generic callback that provides notifications of a successful operation, a cancellation or an error.
 */
public interface FacebookResultCallback<RESULT> {
  void onSuccess(RESULT result);
  void onCancel();
  void onError(FacebookException ex);
}
