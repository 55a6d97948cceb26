/*
 * Runs an iAP session on a two-thread pool and exchanges framed application data over it. connect
 * starts a loop that gives the native layer this device's identity and then starts the iAP main
 * routine. start marks the session ready and launches a read task on the second thread. Outgoing
 * and incoming data share one frame: a 4-byte magic header, a 4-byte length, then the payload; the
 * reader reassembles frames and hands each payload to the listener. stop shuts down the native
 * session, stops the reader and interrupts the pool.
 */
package com.torsazo.android.node.bluetooth.ios;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.util.Log;

import com.torsazo.android.node.Channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.core.BtPacketThread;

public class IapTransport {
  private static final String TAG = "IapTransport";

  /**
   * One thread runs the loop started by connect and the other the reader started by start; any
   * further task would queue behind them.
   */
  private ExecutorService mExecutorService =
      Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "BtIosThread");
        }
      });
  /**
   * Only start sets this and connect clears it; sendTo drops data while it is false.
   */
  private boolean mIsSessionReady;
  private IapRunLoop mIapRunLoop;
  private ReadTask mReadTask;
  private Channel.ReadListener mOnReadListener;

  public native void Init();

  public native void SetName(byte[] name);

  public native void SetMac(byte[] mac);

  public native void SetManufacturer(byte[] manufacturer);

  public native void SetModelNumber(byte[] modelNumber);

  public native void SetSerialNumber(byte[] serial);

  public native void SetFirmwareRevision(byte[] revision);

  public native void SetHardwareRevision(byte[] revision);

  public native void SetAppTeamId(byte[] teamId);

  public native void SetProtocolName(byte[] name);

  public native void Iap2MainStart();

  public native void ShutDown();

  public native int IapRead(byte[] buf);

  public native int IapNWrite(byte[] buf, int len);

  public void connect() throws IOException {
    mIsSessionReady = false;
    mIapRunLoop = new IapRunLoop();
    mExecutorService.submit(mIapRunLoop);
  }

  /**
   * For example, 10 bytes become an 18-byte packet with the length field at index 4; before start,
   * nothing is sent and no error is reported.
   */
  public void sendTo(byte[] bytes) {
    if (mIsSessionReady) {
      byte[] packet = new byte[8 + bytes.length];
      System.arraycopy(BtPacketThread.MAGIC_HEADER, 0, packet, 0, 4);
      System.arraycopy(BtPacketThread.intToBytes(bytes.length), 0, packet, 4, 4);
      System.arraycopy(bytes, 0, packet, 8, bytes.length);
      IapNWrite(packet, packet.length);
    }
  }

  public void setOnReadStreamListener(Channel.ReadListener listener) {
    mOnReadListener = listener;
  }

  public void start() throws IOException {
    mIsSessionReady = true;
    mReadTask = new ReadTask();
    mExecutorService.submit(mReadTask);
  }

  /**
   * The run loop is called directly, so connect must have run first; after shutdownNow the pool
   * rejects new tasks, so this transport cannot be connected again.
   */
  public void stop() {
    mIapRunLoop.shutdownIap();
    if (mReadTask != null) {
      mReadTask.stopReading();
    }
    mExecutorService.shutdownNow();
  }

  public class ReadTask implements Runnable {

    public byte[] readBuffer = new byte[4096];
    /**
     * Holds one read plus any partial frame; its capacity minus readBuffer's length, 16384, is the
     * largest payload parseBuffer accepts.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(16384 + 4096);
    public byte[] payload = null;
    public int state;
    /**
     * Volatile so a stopReading call from another thread is seen; the loop exits only after the
     * current IapRead returns.
     */
    public volatile boolean running = true;

    public void stopReading() {
      running = false;
    }

    @Override
    public void run() {
      try {
        int len;
        state = 0;
        while (running) {
          len = IapRead(readBuffer);
          if (len == -1) {
            Log.w(TAG, "iAP session is not ready yet");
            // A -1 means the native session is not up yet, so the task waits 5 seconds and polls
            // again instead of exiting.
            SystemClock.sleep(5000);
            continue;
          }
          // Leftover is smaller than the largest accepted payload, so one more read always fits.
          buffer.put(readBuffer, 0, len);
          // flip exposes the collected bytes for parsing; compact then moves any partial frame to
          // the front and switches back to writing.
          buffer.flip();
          parseBuffer();
          buffer.compact();
        }
      } catch (Exception e) {
        // Any exception, including the parser's RuntimeExceptions, ends the task for good, and
        // nothing restarts it.
        Log.e(TAG, "Read task failed", e);
      }
    }

    // states: 0 = waiting for magic header, 1 = waiting for length, 2 = waiting for payload
    public final void parseBuffer() {
      // Only whole fields are consumed; if a field is incomplete it returns without moving the
      // position, so the next call resumes in the same state with more bytes.
      while (buffer.hasRemaining()) {
        switch (state) {
          case 0:
            if (buffer.remaining() < 4) {
              return;
            }
            byte[] magic = new byte[4];
            buffer.get(magic, 0, 4);
            // A mismatch consumes all 4 bytes and stays in state 0, so resync moves in 4-byte
            // steps, not byte by byte.
            if (magic[0] == BtPacketThread.MAGIC_HEADER[0] &&
                magic[1] == BtPacketThread.MAGIC_HEADER[1] &&
                magic[2] == BtPacketThread.MAGIC_HEADER[2] &&
                magic[3] == BtPacketThread.MAGIC_HEADER[3]) {
              state = 1;
            }
            break;
          case 1:
            if (buffer.remaining() < 4) {
              return;
            }
            byte[] len = new byte[4];
            buffer.get(len, 0, 4);
            int payloadLength = BtPacketThread.bytesToInt(len);
            // A payload larger than the buffer less one read could overflow it, so the frame is
            // abandoned.
            if (payloadLength < 0 || payloadLength > buffer.capacity() - readBuffer.length) {
              Log.w(TAG, "Invalid packet length: " + payloadLength);
              state = 0;
              break;
            }
            // A length of 0 yields an empty payload, delivered only once more bytes arrive, since
            // the loop re-enters only while data remains.
            payload = new byte[payloadLength];
            state = 2;
            break;
          case 2:
            if (payload == null) {
              throw new RuntimeException("Buf not allocated, maybe incorrect packet length");
            }
            if (buffer.remaining() < payload.length) {
              return;
            }
            buffer.get(payload);
            if (mOnReadListener != null) {
              // Each frame gets a fresh array, so the listener may keep it; the call runs on the
              // read thread.
              mOnReadListener.onDataReceived(payload);
            }
            payload = null;
            state = 0;
            break;
          default:
            throw new RuntimeException("Illegal state!!!");
        }
      }
    }
  }

  public class IapRunLoop implements Runnable {

    public void shutdownIap() {
      ShutDown();
    }

    @Override
    public void run() {
      Init();

      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // Example: address AA:BB:CC:DD:EE:FF splits into six parts, and "0xAA" decodes to 170,
      // stored as byte -86.
      String[] addrs = adapter.getAddress().split(":");
      byte[] macAddrs = new byte[6];
      for (int i = 0; i < 6; i++) {
        macAddrs[i] = (byte) (Integer.decode("0x" + addrs[i]) & 0xFF);
      }
      SetMac(macAddrs);
      SetProtocolName("com.torsazo.ticwear".getBytes());
      SetName(adapter.getName().getBytes());
      SetManufacturer("Torsazo, Inc.".getBytes());
      SetModelNumber("V1".getBytes());
      // The address without colons, twelve hex characters, serves as the serial number.
      SetSerialNumber(adapter.getAddress().replace(":", "").getBytes());
      SetFirmwareRevision("1.0.0".getBytes());
      SetHardwareRevision("1.0.0".getBytes());

      // Started last, after every identity field has been set.
      Iap2MainStart();
    }
  }
}
