/*
 * Routes incoming messages to receivers registered by path prefix. dispatchMessage wraps the event
 * and context in a MessageContext and looks up a receiver whose registered path is a prefix of the
 * message path, either directly or after "/action". It then calls that receiver; when none
 * matches, a no-op receiver drops the message. Through MessageContext a receiver reads the action
 * and decoded parameters and replies to the sender's node on the same path.
 */
package com.torsazo.watch;

import android.content.Context;
import android.util.Log;

import com.torsazo.watch.common.RequestParam;
import com.torsazo.watch.common.Result;

import java.util.HashMap;

import app.core.Logger2;
import app.core.MessageEvent;

/**
 * 消息分发，收到消息后，通过msgpath寻找对应的receiver处理
 */

public final class MessageDispatcher {
  private static final String TAG = "MessageDispatcher";
  private static final HashMap<String, MessageTargetReceiver> MESSAGE_RECEIVERS = new HashMap<>();
  private static final String ACTION = "/action";
  /**
   * Fallback that keeps dispatchMessage from ever getting a null receiver; messages with
   * unregistered paths are silently dropped.
   */
  private static final NoMessageTargetReceiver NOT_FOUND_RECEIVER = new NoMessageTargetReceiver();

  public static class NoMessageTargetReceiver implements MessageTargetReceiver{

    @Override
    public void receiveMessage(MessageContext messageContext) {}

  }

  public static class MessageContext {
    private MessageEvent event;
    private Context context;

    public MessageContext(MessageEvent event, Context context) {
      this.event = event;
      this.context = context;
    }

    /**
     * Replies go to the source node of the message and reuse its path; a null context sends
     * nothing.
     */
    public static void sendData(MessageContext messageContext, byte[] data) {
      if (null != messageContext) {
        String nodeId = messageContext.getMessageEvent().getSourceNodeId();
        String path = messageContext.getMessageEvent().getPath();
        TransmitionClient.getInstance().sendMessage(nodeId, path, data);
      }
    }

    public static void sendResult(MessageContext messageContext, Result result) {
      if (null != messageContext) {
        sendData(messageContext, result.toBytes());
      }
    }

    /**
     * Returns the text after the last "/": "/action/music/play" gives "play", and a path ending in
     * "/" gives an empty string. It returns null only when the path has no "/".
     */
    public String getAction() {
      String path = event.getPath();
      int lastIndexOf = path.lastIndexOf("/");
      if (lastIndexOf != -1)
        return path.substring(lastIndexOf + 1);

      return null;
    }

    public Context getContext() {
      return context;
    }

    public MessageEvent getMessageEvent() {
      return event;
    }

    public RequestParam getParam() {
      return RequestParam.fromBytes(event.getData());
    }
  }

  public static void dispatchMessage(MessageEvent event, Context context) {
    String path = event.getPath();
    MessageTargetReceiver receiver = getReceiver(path);
    MessageContext messageContext = new MessageContext(event, context);
    if (Logger2.isDebugEnabled()) {
      Log.d(TAG, String.format("receiver: %s path: %s", receiver.getClass().getSimpleName(), path));
    }

    receiver.receiveMessage(messageContext);
  }

  /**
   * HashMap iteration order is unspecified, so if several registered paths prefix one message path
   * (for example "/music" and "/music/play"), which receiver is returned is not defined. The lock
   * covers only the lookup, so the receiver runs outside it.
   */
  private static MessageTargetReceiver getReceiver(String messagePath) {
    synchronized (MESSAGE_RECEIVERS) {
      for (String registPath : MESSAGE_RECEIVERS.keySet()) {
        boolean isMatch = (messagePath.startsWith(registPath)
            || messagePath.startsWith(ACTION + registPath));
        if (isMatch) {
          return MESSAGE_RECEIVERS.get(registPath);
        }
      }

      return NOT_FOUND_RECEIVER;
    }
  }

  public static void registerReceiver(String path, MessageTargetReceiver receiver) {
    synchronized (MESSAGE_RECEIVERS) {
      // Registering the same path again replaces the earlier receiver.
      MESSAGE_RECEIVERS.put(path, receiver);
    }
  }

  public static void removeReceiver(String path) {
    synchronized (MESSAGE_RECEIVERS) {
      MESSAGE_RECEIVERS.remove(path);
    }
  }
}
