/*
 * A Glide transformation that returns each resource as given, with one shared instance serving
 * every type.
 */
package app.core;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements com.bumptech.glide.load.Transformation<T> {

  public static final com.bumptech.glide.load.Transformation<?> INSTANCE = new IdentityTransformation<>();

  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    // The unchecked cast holds because transform never reads or builds a T, only returns the
    // resource it got.
    return (IdentityTransformation<T>) INSTANCE;
  }

  @Override
  public com.bumptech.glide.load.engine.Resource<T> transform(Context context, com.bumptech.glide.load.engine.Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
