/*
 * Hands each event in a data-event buffer to every registered receiver whose canHandleDataEvent
 * accepts that event's data item URI. Receivers live in one static set shared across the process.
 * Registration, removal and dispatch all lock that set, so the lock is held while handlers run.
 */
package com.torsazo.watch;

import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

import app.core.DataEvent;
import app.core.DataEventBuffer;

/**
 * Dispatch DataEvent to registered receivers.
 */
public final class DataEventDispatcher {

  /**
   * A HashSet, so registering the same receiver twice keeps one entry, and that receiver is called
   * once per matching event.
   */
  private static final Set<DataEventTargetReceiver> DATA_EVENT_RECEIVERS = new HashSet<>();

  public static void dispatchDataEvent(DataEventBuffer dataEvents, Context context) {
    for (DataEvent event : dataEvents) {
      Uri uri = event.getDataItem().getUri();
      synchronized (DATA_EVENT_RECEIVERS) {
        for (DataEventTargetReceiver receiver : DATA_EVENT_RECEIVERS) {
          if (receiver.canHandleDataEvent(uri)) {
            receiver.handleDataEvent(event);
          }
        }
      }
    }
  }

  public static void registerReceiver(DataEventTargetReceiver receiver) {
    synchronized (DATA_EVENT_RECEIVERS) {
      DATA_EVENT_RECEIVERS.add(receiver);
    }
  }

  public static void removeReceiver(DataEventTargetReceiver receiver) {
    synchronized (DATA_EVENT_RECEIVERS) {
      DATA_EVENT_RECEIVERS.remove(receiver);
    }
  }
}
