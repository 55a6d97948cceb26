/*
 * Process-wide singleton for outgoing wearable messages and connection state. Every send overload
 * funnels into the three-argument sendMessage, which logs the payload length when debug logging is
 * on and passes node, path and bytes to the message API. Overloads without a node id use
 * DEFAULT_NODE. setIsConnected also starts or stops the media-control bridge.
 */
package com.torsazo.watch;

import com.torsazo.companion.TorsazoClient;

import java.io.UnsupportedEncodingException;

import app.core.AppContext;
import app.core.Logger2;
import app.core.MediaControlBridge;
import app.core.WearApis;

/**
 * 消息传输通道
 */
public class TransmitionClient {

  private static TransmitionClient sInstance = null;
  /**
   * Node id used when the caller gives none; it is passed to WearApis.MESSAGE_API as is.
   */
  private static final String DEFAULT_NODE = "default_node";
  private static String TAG = "TransmitionClient";
  private boolean mIsConnected;// true if connected ,false otherwise
  private MediaControlBridge mMediaControlTransporter;

  private TransmitionClient() {

  }

  public synchronized static TransmitionClient getInstance() {
    if (sInstance == null) {
      sInstance = new TransmitionClient();
    }
    return sInstance;
  }

  private void initPlayController() {
    if (mMediaControlTransporter == null) {
      // The bridge is created lazily once and reused across reconnects; each connect notifies it
      // of media availability again.
      mMediaControlTransporter = new MediaControlBridge(AppContext.getContext());
    }
    mMediaControlTransporter.onMediaAvailabilityChanged();
  }

  private void unInitPlayController() {
    if (mMediaControlTransporter != null) {
      mMediaControlTransporter.onDisconnected();
    }
  }

  public boolean isConnected() {
    return mIsConnected;
  }

  public void sendAction(String path) {
    // Actions carry a one-byte zero payload rather than an empty array.
    sendMessage(path, new byte[1]);
  }

  public void sendMessage(String path, String content) {

    try {
      // UTF-8 support is guaranteed by the Java platform, so the catch branch only logs.
      sendMessage(path, content.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      Logger2.error(TAG, "UnsupportedEncodingException", e);
    }
  }

  public void sendMessage(String path, byte[] content) {
    sendMessage(DEFAULT_NODE, path, content);
  }

  public void setIsConnected(boolean isConnect) {
    mIsConnected = isConnect;
    if (mIsConnected) {
      initPlayController();
    } else {
      unInitPlayController();
    }
  }

  public void sendMessage(String nodeId, String path, byte[] content) {
    if (Logger2.isDebugEnabled()) {
      // Null content is logged as length 0 and still passed on unchanged.
      int length = (content == null) ? 0 : content.length;
      Logger2.info(TAG, String.format("sendMessage() path: %s;data.length: %s", path, length));
    }

    WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(), nodeId, path, content);

  }
}
