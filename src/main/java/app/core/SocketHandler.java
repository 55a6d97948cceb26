package app.core;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Wraps accepted socket channels and builds a connection for each completed handshake.
 */
public interface SocketHandler {

  ByteChannel wrapChannel(
      SocketChannel wrappedChannel, SelectionKey key)
      throws IOException;

  SocketConnection createHandler(
      ConnectionListener incomingHandshake, List<ProtocolExtension> negotiatedExtensions);

  void close();
}
