/*
 * Contract for data-event handlers: a URI filter is checked before each handleDataEvent call.
 */
package com.torsazo.watch;

import android.net.Uri;

import app.core.DataEvent;

public interface DataEventTargetReceiver {

  boolean canHandleDataEvent(Uri uri);

  void handleDataEvent(DataEvent event);
}
