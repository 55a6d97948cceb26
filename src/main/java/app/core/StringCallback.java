package app.core;

/**
 * A result callback interface to receive a single string.
 */
public interface StringCallback {

  void onResult(String result);
}
