/*
 * Contract for writing HTTP requests and opening response bodies, with a cache side:
 * findCachedResponse looks up a stored response, and update receives a cached response together
 * with its network response.
 */
package app.core;

import java.io.IOException;

/**
 * @Description HttpCode缓存 核心类
 */

public interface HttpCodecCache {


  void setListener(CacheListener listener);

  void writeRequestHeaders(okhttp3.Request request) throws IOException;

  okhttp3.ResponseBody openResponseBody(okhttp3.Response response) throws IOException;

  void finishRequest();

  okhttp3.Response findCachedResponse(okhttp3.Request request) throws IOException;

  void update(okhttp3.Response cached, okhttp3.Response network);
}
