/*
 * Exposes a Glide load as a blocking Future by acting as both its Target and its RequestListener.
 * Glide gets a fixed size at once from getSize and stores its Request through setRequest. It then
 * reports the outcome through the listener callbacks, which record the result under this object's
 * monitor and wake waiters. get blocks in waitForResult until the cancelled, resourceReady or
 * loadFailed flag is set, or until the timeout passes. The Waiter indirection performs wait and
 * notifyAll on that same monitor, and all mutable state is read and written while holding it.
 */
package app.core;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.util.Util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<R> implements com.bumptech.glide.request.FutureTarget<R>, com.bumptech.glide.request.RequestListener<R> {

  /**
   * Shared, stateless Waiter that calls Object.wait and notifyAll directly.
   */
  public static final Waiter DEFAULT_WAITER = new Waiter();

  public final int height;
  public final int width;
  /**
   * When true, blocking on an unfinished load fails through Glide's background-thread assertion if
   * it runs on the main thread.
   */
  public final boolean checkMainThread;
  public final Waiter waiter;

  public Request request;
  public R resource;
  public GlideException exception;
  public boolean resourceReady;
  public boolean loadFailed;
  public boolean cancelled;

  public RequestFuture(int width, int height) {
    this(width, height, true, DEFAULT_WAITER);
  }

  public RequestFuture(int width, int height, boolean checkMainThread, Waiter waiter) {
    this.width = width;
    this.height = height;
    this.checkMainThread = checkMainThread;
    this.waiter = waiter;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    Request toClearRequest = null;
    synchronized (this) {
      // A finished future, whether it succeeded, failed or was already cancelled, cannot be
      // cancelled again and returns false.
      if (isDone()) {
        return false;
      }
      cancelled = true;
      waiter.notifyWaiters(this);
      // Without mayInterruptIfRunning, only the waiters are released and the Glide request keeps
      // running.
      if (mayInterruptIfRunning) {
        toClearRequest = request;
        request = null;
      }

    }

    // The request is cleared outside of the synchronized block.
    if (toClearRequest != null) {
      toClearRequest.clear();
    }

    return true;
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    try {
      return waitForResult(null /*timeoutMillis*/);
    } catch (TimeoutException e) {
      // The untimed path rethrows any TimeoutException from waitForResult as an AssertionError
      // instead of declaring it.
      throw new AssertionError(e);
    }
  }

  @Override
  public R get(long time, TimeUnit timeUnit)
          throws InterruptedException, ExecutionException, TimeoutException {
    // A zero or negative duration skips waiting, so an unfinished load throws TimeoutException at
    // once.
    return waitForResult(timeUnit.toMillis(time));
  }

  @Override
  public synchronized boolean isCancelled() {
    return cancelled;
  }

  @Override
  public synchronized boolean isDone() {
    return cancelled || resourceReady || loadFailed;
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public void getSize(SizeReadyCallback cb) {
    // The size is reported synchronously, so Glide can start loading at the given width and height
    // without waiting for layout.
    cb.onSizeReady(width, height);
  }

  @Override
  public void removeCallback(SizeReadyCallback cb) {
    // Do nothing, we never retain a reference to the callback.
  }

  @Override
  public synchronized void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public synchronized Request getRequest() {
    return request;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  /**
   * A no-op; failures are recorded by the listener variant that receives the GlideException.
   */
  @Override
  public synchronized void onLoadFailed(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public synchronized void onResourceReady(R resource, com.bumptech.glide.request.transition.Transition<? super R> transition) {
    // Do nothing.
  }

  @Override
  public synchronized boolean onLoadFailed(
          GlideException e, Object model, Target<R> target, boolean isFirstResource) {
    loadFailed = true;
    this.exception = e;
    waiter.notifyWaiters(this);
    // Returning false lets Glide go on to notify the target as well, per the RequestListener
    // contract.
    return false;
  }

  @Override
  public synchronized boolean onResourceReady(
          R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
    resourceReady = true;
    this.resource = resource;
    waiter.notifyWaiters(this);
    return false;
  }

  public final synchronized R waitForResult(Long timeoutMillis)
          throws ExecutionException, InterruptedException, TimeoutException {
    // The assertion is skipped once the future is done, so a finished result can be read on any
    // thread.
    if (checkMainThread && !isDone()) {
      Util.assertBackgroundThread();
    }
    if (cancelled) {
      throw new CancellationException();
    } else if (loadFailed) {
      throw new ExecutionException(exception);
    } else if (resourceReady) {
      return resource;
    }

    // A null timeout makes a single wait(0), which waits until notified. A timed wait loops and
    // recomputes the remaining time: with 500 ms and an early wakeup at 200 ms, it waits again for
    // 300 ms.
    if (timeoutMillis == null) {
      waiter.waitFor(this, 0 /*timeoutMillis*/);
    } else if (timeoutMillis > 0) {
      long now = System.currentTimeMillis();
      long deadline = now + timeoutMillis;
      while (!isDone() && now < deadline) {
        waiter.waitFor(this, deadline - now);
        now = System.currentTimeMillis();
      }
    }

    // Thread.interrupted also clears the flag. After waking, interruption is checked first,
    // failure before cancellation, and an unfinished load last, which becomes a TimeoutException.
    if (Thread.interrupted()) {
      throw new InterruptedException();
    } else if (loadFailed) {
      throw new ExecutionException(exception);
    } else if (cancelled) {
      throw new CancellationException();
    } else if (!resourceReady) {
      throw new TimeoutException();
    }

    return resource;
  }

  public static class Waiter {

    public void waitFor(Object o, long timeoutMillis) throws InterruptedException {
      // Object.wait requires the caller to hold o's monitor; waitForResult is synchronized on this
      // future, which meets that.
      o.wait(timeoutMillis);
    }

    public void notifyWaiters(Object o) {
      // notifyAll likewise needs the monitor; cancel and both listener callbacks call it while
      // synchronized on this future.
      o.notifyAll();
    }
  }
}
