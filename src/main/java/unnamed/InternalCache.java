/*
 * Cache contract over OkHttp requests and responses: it looks up, stores, removes and updates
 * entries, and records hit statistics.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface InternalCache {
  Response getCachedResponse(Request request) throws IOException;

  CacheRequest put(Response response) throws IOException;

  void remove(Request request) throws IOException;

  void update(Response cached, Response network);

  void trackStats(CacheStats cacheStats);

  void trackConditionalCacheHit();
}
