package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP downloader based on HttpURLConnection.
 */
public final class HttpDownloader extends HttpTransport {

  public final SSLSocketFactory sslSocketFactory = null;

  public HttpDownloader(TaskController context) {
    super(context);
  }

  /**
   * Always returns false.
   */
  @Override
  public boolean isCachingEnabled() {
    return false;
  }

  /**
   * Returns all the contents of the given URL connection and closes its stream.
   *
   * @param connection the URL connection to read from.
   * @return the response body as byte array.
   * @throws IOException if reading or closing the stream fails.
   */
  public static byte[] readAll(HttpURLConnection connection) throws IOException {
    // Closes only the stream, also on failure; the connection is not disconnected.
    InputStream stream = null;
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      stream = connection.getInputStream();

      byte[] readBuffer = new byte[1024];
      int readLen = 0;
      // Copies 1 KiB at a time until read signals end of stream.
      while ((readLen = stream.read(readBuffer)) > 0) {
        buffer.write(readBuffer, 0, readLen);
      }

      return buffer.toByteArray();
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  public final boolean isNetworkAvailable() {
    ensureNotCancelled();

    ConnectivityManager connectivityManager =
      (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo info = null;
    try {
      // This call needs the network-state permission; without it, it throws SecurityException.
      info = connectivityManager.getActiveNetworkInfo();
    } catch (SecurityException sec) {
      // Treated as no network.
    }
    // info is null when there is no active network.
    return info != null && info.isConnected();
  }

  /** Opens HTTP connection to {@code url}. */
  public final HttpURLConnection openHttpConnection(URL url) throws IOException {
    URLConnection cn = url.openConnection();
    // Non-HTTP URLs, such as file:, yield other connection types and are rejected.
    if (!(cn instanceof HttpURLConnection)) {
      throw new IOException("Failed to obtain HTTP connection");
    }

    if (sslSocketFactory != null && cn instanceof HttpsURLConnection) {
      HttpsURLConnection https = (HttpsURLConnection) cn;
      https.setSSLSocketFactory(sslSocketFactory);
    }

    HttpURLConnection connection = (HttpURLConnection) cn;
    // This setter changes the default for connections opened later, not only for this one.
    connection.setDefaultUseCaches(false);
    // Limit how long we'll wait.
    connection.setConnectTimeout(60000);
    connection.setReadTimeout(61000);
    // Redirects are not followed, so a 3xx response reaches the caller as it is.
    connection.setInstanceFollowRedirects(false);
    connection.setDoInput(true);

    return connection;
  }
}
