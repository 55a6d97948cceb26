package app.core;

import android.os.IInterface;

/**
 * Binder callback that is handed to the remote side when a session is opened.
 */
public interface OpenSessionCallback extends IInterface {
}
