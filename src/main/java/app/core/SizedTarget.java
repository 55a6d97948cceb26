package app.core;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import android.graphics.drawable.Drawable;

/**
 * A base {@link RequestListener} that keeps a reference to its current request.
 *
 * @param <R> The type of resource this {@link RequestListener} can handle.
 */
public abstract class SizedTarget<R> implements com.bumptech.glide.request.target.Target<R> {
  public final int width;
  public final int height;

  public Request request;

  /**
   * Constructor that defaults to overriding both dimensions.
   *
   * @see #SizedTarget(int, int)
   */
  public SizedTarget() {
    // Integer.MIN_VALUE for both sides must pass isValidDimensions, or this constructor would
    // throw.
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Constructor taking both dimensions as arguments.
   *
   * @param width The width in pixels  of the desired resource.
   * @param height The height in pixels of the desired resource.
   */
  public SizedTarget(int width, int height) {
    // Each side must be positive or the original-size marker. For example, (100, 0) throws.
    if (!QueueFactory.isValidDimensions(width, height)) {
      throw new IllegalArgumentException(
              "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                      + " width: "
                      + width
                      + " and height: "
                      + height);
    }
    this.width = width;
    this.height = height;
  }

  @Override
  public final void setRequest(Request request) {
    // Only stored; getRequest returns null until this is called.
    this.request = request;
  }

  @Override
  public final void getSize(SizeReadyCallback cb) {
    // The size is reported synchronously with the fixed values. No callback is ever pending, which
    // is why removeCallback does nothing.
    cb.onSizeReady(width, height);
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    // Do nothing.
  }
}
