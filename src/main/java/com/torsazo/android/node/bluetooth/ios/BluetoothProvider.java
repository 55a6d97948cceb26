/*
 * Keeps one RFCOMM socket and its streams in static fields, so every instance reads from and
 * writes to the same connection. init must run before any read or write; it stores the socket,
 * streams and server and clears the failure flag. Each read or write first checks that flag and
 * whether the socket is connected. A read error, end of stream or write error sets the flag, so
 * later calls fail fast until the next init.
 */
package com.torsazo.android.node.bluetooth.ios;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.BluetoothServer;

/**
 * Gives the iAP library read and write access to the rfcomm channel and receives its
 * connection status.
 **/
public class BluetoothProvider {

  private static final String TAG = "BluetoothProvider";

  private static InputStream mmInStream;
  private static OutputStream mmOutStream;

  private static BluetoothSocket mmSocket;
  private static boolean mIsFailed;
  private static BluetoothServer mBluetoothServer;
  private static final int BUF_SIZE = 2050;

  /**
   * readRfcomm returns this same array on every call, so a caller must finish with it before the
   * next read overwrites it.
   */
  private static byte[] mBuffer = new byte[BUF_SIZE];

  public static void closeSocket() {
    if (mmSocket != null) {
      try {
        mmSocket.close();
        // The field is cleared only after a successful close; if close throws, it keeps the old
        // socket.
        mmSocket = null;
      } catch (IOException e) {
        Log.e(TAG, "Error when clsoing socket", e);
      }
    }
  }

  public static void init(BluetoothSocket socket, InputStream in, OutputStream out,
      BluetoothServer bluetoothServer) {
    mmSocket = socket;
    mmInStream = in;
    mmOutStream = out;
    mBluetoothServer = bluetoothServer;
    // This is the only place the failed state is cleared.
    mIsFailed = false;
  }

  public void onIapConnectionStatus(int connected) {

    Log.i(TAG, "onIapConnectionStatus: " + connected);
    if (connected == 1000) {
      throw null;
    }
    throw null;
  }

  public byte[] readRfcomm() {
    if (mIsFailed) {
      Log.w(TAG, "readrfcomm even though it's failed");
      return null;
    }

    if (mmSocket != null) {
      if (!mmSocket.isConnected()) {
        Log.i(TAG, "rfcomm is not connected");
        return null;
      }
    }

    if (mmSocket == null) {
      Log.i(TAG, "rfcomm is not connected");
      return null;
    }
    try {
      // The stream is taken from the socket again on each read and replaces the one passed to
      // init.
      mmInStream = mmSocket.getInputStream();
      // Data goes in from index 2 to leave room for the count, at most 2048 bytes, which fits in
      // two bytes; for example, 300 bytes read gives header bytes 0x01 and 0x2C.
      int bytesRead = mmInStream.read(mBuffer, 2, BUF_SIZE - 2);
      if (bytesRead != -1) {
        // the first two bytes carry the number of bytes read
        mBuffer[0] = (byte) ((bytesRead >> 8) & 0xFF);
        mBuffer[1] = (byte) ((bytesRead) & 0xFF);
        return mBuffer;
      } else {
        Log.e(TAG, "rfcomm read  is -1");
        mIsFailed = true;
        return null;
      }
    } catch (IOException e) {
      Log.e(TAG, "rfcomm read exception", e);
      mIsFailed = true;
      return null;
    }
  }

  /**
   * Returns 0 on success and -1 when failed, disconnected or on a write error; a null socket skips
   * the connection check and writes straight to the stored stream.
   */
  public int writeRfcomm(byte[] buffer) {
    if (mIsFailed) {
      Log.w(TAG, "writerfcomm even though it's failed");
      return -1;
    }

    try {
      if (mmSocket != null) {
        if (!mmSocket.isConnected()) {
          Log.i(TAG, "rfcomm is not connected");
          return -1;
        }
      }
      mmOutStream.write(buffer);

    } catch (IOException e) {
      Log.e(TAG, "write error", e);
      mIsFailed = true;
      return -1;
    }
    return 0;
  }
}
