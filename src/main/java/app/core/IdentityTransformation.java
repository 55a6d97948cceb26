package app.core;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Returns every resource unchanged, so loads that use it cache the same as untransformed ones.
 */
public final class IdentityTransformation<T> implements ImageTransformation<T> {

  public static final ImageTransformation<?> INSTANCE = new IdentityTransformation<>();

  /**
   * The cast holds for any T because the instance never reads or builds a T.
   */
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    return (IdentityTransformation<T>) INSTANCE;
  }

  @Override
  public ImageResource<T> transform(Context context, ImageResource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Adds nothing to the key, so this transformation never splits the cache.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
