/*
 * Declares hooks for wrapping a selected socket channel in another ByteChannel, which may throw
 * IOException, for creating a WebSocket from an adapter and draft list, and for closing.
 */
package app.core;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.drafts.Draft;

public interface SocketHandler {

  ByteChannel wrapChannel(
      SocketChannel wrappedChannel, SelectionKey key)
      throws IOException;

  WebSocket createHandler(
      WebSocketAdapter incomingHandshake, List<Draft> negotiatedExtensions);

  void close();
}
