/*
 * An OutputStream that counts bytes per GraphRequest. setCurrentRequest selects the request, and
 * every write adds its length to that request's RequestProgress, made on the first write, and to
 * bytesWritten.
 */
package app.core;

import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.RequestProgress;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts written bytes without keeping them. Each count goes to the current GraphRequest's
 * maximum progress and to a shared total.
 */
public class RequestOutputStream extends OutputStream implements com.facebook.RequestOutputStream {
  public int bytesWritten;
  public RequestProgress currentProgress;
  public GraphRequest currentRequest;
  public final Handler handler;
  public final Map<GraphRequest, RequestProgress> progressMap = new HashMap<>();

  public RequestOutputStream(Handler handler) {
    this.handler = handler;
  }

  @Override
  public void setCurrentRequest(GraphRequest request) {
    this.currentRequest = request;
    // The progress is only looked up here; a request without an entry gets one in addProgress on
    // its first write, and a null request is stored under a null key.
    this.currentProgress = request != null ? this.progressMap.get(request) : null;
  }

  public void addProgress(long size) {
    if (this.currentProgress == null) {
      this.currentProgress = new RequestProgress(this.handler, this.currentRequest);
      this.progressMap.put(this.currentRequest, this.currentProgress);
    }
    this.currentProgress.addToMax(size);
    // The sum is cast to int, so past Integer.MAX_VALUE bytes the total wraps to a negative value.
    this.bytesWritten = (int) (((long) this.bytesWritten) + size);
  }

  public int getBytesWritten() {
    return this.bytesWritten;
  }

  public Map<GraphRequest, RequestProgress> getProgressMap() {
    return this.progressMap;
  }

  @Override
  public void write(byte[] buffer) {
    addProgress((long) buffer.length);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) {
    // Only length counts; offset is ignored because no bytes are kept.
    addProgress((long) length);
  }

  @Override
  public void write(int oneByte) {
    addProgress(1);
  }
}
