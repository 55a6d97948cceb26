/*
 * Supplies the HTTP client's per-environment hooks for socket connection, TLS setup, certificate
 * chain cleaning, leak logging and cleartext policy. findPlatform runs once at class load and
 * picks the first environment-specific subclass that reports support, trying Android, then JDK 9,
 * then Conscrypt, and falls back to this base class, whose TLS hooks do nothing and report no
 * negotiated protocol. Static helpers turn a protocol list into names or into a length-prefixed
 * byte string, and both skip HTTP/1.0.
 */
package app.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class Platform {
  public static final Platform PLATFORM = findPlatform();
  public static final Logger logger = Logger.getLogger(OkHttpClient.class.getName());

  public static Platform getInstance() {
    return PLATFORM;
  }

  public void connectSocket(Socket socket, InetSocketAddress address,
      int connectTimeout) throws IOException {
    socket.connect(address, connectTimeout);
  }

  public String getPrefix() {
    return "OkHttp";
  }

  public String getSelectedProtocol(SSLSocket socket) {
    return null;
  }

  public void configureTlsExtensions(
      SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
  }

  public void afterHandshake(SSLSocket sslSocket) {
  }

  /**
   * A Throwable, capturing the caller's stack, is created only when FINE logging is enabled;
   * otherwise null is returned, which makes logCloseableLeak append the hint on enabling it.
   */
  public Object getStackTraceForCloseable(String closer) {
    if (logger.isLoggable(Level.FINE)) {
      return new Throwable(closer);
    }
    return null;
  }

  public void logCloseableLeak(String message, Object stackTrace) {
    if (stackTrace == null) {
      message += " To see where this was allocated, set the OkHttpClient logger level to "
          + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
    }
    // Level 5 makes log write this as a WARNING; the cast needs stackTrace to be null or a
    // Throwable, which is what getStackTraceForCloseable returns.
    log(5, message, (Throwable) stackTrace);
  }

  public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
    return new BasicCertificateChainCleaner(buildTrustRootIndex(trustManager));
  }

  public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
    return new IssuerCertificateIndex(trustManager.getAcceptedIssuers());
  }

  public void log(int level, String message, Throwable throwable) {
    // Level 5 is logged as a warning, everything else as info.
    Level logLevel = (level == 5) ? Level.WARNING : Level.INFO;
    logger.log(logLevel, message, throwable);
  }

  /**
   * The base platform allows plaintext HTTP for every host.
   */
  public boolean isCleartextTrafficPermitted(String hostname) {
    return true;
  }

  public static Platform findPlatform() {
    Platform android = AndroidPlatform.buildIfSupported();
    if (android != null) return android;
    Jdk9Platform jdk9 = Jdk9Platform.buildIfSupported();
    if (jdk9 != null) return jdk9;
    Platform conscrypt = ConscryptPlatform.buildIfSupported();
    if (conscrypt != null) return conscrypt;
    return new Platform();
  }

  public static List<String> protocolNames(List<Protocol> protocols) {
    List<String> names = new ArrayList<>(protocols.size());
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      names.add(protocol.toString());
    }
    return names;
  }

  public static byte[] encodeProtocols(List<Protocol> protocols) {
    Buffer buffer = new Buffer();
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      // Each name is written as a one-byte length followed by its UTF-8 text, so [HTTP_1_1,
      // HTTP_2] becomes 8 "http/1.1" 2 "h2".
      buffer.writeByte(protocol.toString().length());
      buffer.writeUtf8(protocol.toString());
    }
    return buffer.readByteArray();
  }
}
