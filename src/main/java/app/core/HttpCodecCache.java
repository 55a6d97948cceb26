package app.core;

import java.io.IOException;

/**
 * @Description HttpCode缓存 核心类
 */

public interface HttpCodecCache {


  void setListener(CacheListener listener);

  void writeRequestHeaders(okhttp3.i request) throws IOException;

  CachedBody openResponseBody(okhttp3.j response) throws IOException;

  void finishRequest();

  okhttp3.j findCachedResponse(okhttp3.i request) throws IOException;

  /**
   * Takes the cached response first, then the network response.
   */
  void update(okhttp3.j cached, okhttp3.j network);
}
