/*
 * Abstracts one HTTP exchange: request headers and method are set, execute sends the request, then
 * the response code, body stream and headers are read before disconnect releases the connection.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

public interface HttpConnection {

  void addHeader(String name, String value);

  Map<String, List<String>> getRequestHeaders();

  boolean setRequestMethod(String method) throws ProtocolException;

  void execute() throws IOException;

  int getResponseCode() throws IOException;

  InputStream getInputStream() throws IOException;

  Map<String, List<String>> getResponseHeaders();

  void disconnect();

  boolean checkDateHeader(String key, long now);

  String getHeader(String key);
}
