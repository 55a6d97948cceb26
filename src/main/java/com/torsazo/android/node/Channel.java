package com.torsazo.android.node;

public interface Channel {
  /**
   * Receives each complete payload as it arrives from the remote side.
   */
  interface ReadListener {
    void onDataReceived(byte[] data);
  }

  enum State {
    STATE_NONE, // we're doing nothing
    STATE_LISTEN, // now listening for incoming connections
    STATE_CONNECTING, // now connecting to a remote device
    STATE_CONNECTED, // now connected to a remote device
    STATE_CONN_LOST, // remote device connection lost
    STATE_CONN_FAILED // can't connect to remote device
  }
}
