/*
 * Caches lists of classes keyed by three classes and reuses one pooled key object for lookups. All
 * cache access is synchronized on the cache object itself.
 */
package app.core;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassKeyCache {

  public final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

  public final SimpleCache<MultiClassKey, List<Class<?>>> cache =
      new SimpleCache<>();

  public List<Class<?>> lookupClasses(
      Class<?> layoutResourceClass,
      Class<?> resourceFileNameClass,
      Class<?> transformedClass) {
    // getAndSet(null) takes the pooled key so no other thread changes it meanwhile; a concurrent
    // caller finds null and builds its own key.
    MultiClassKey key = reusableKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(layoutResourceClass, resourceFileNameClass, transformedClass);
    } else {
      key.set(layoutResourceClass, resourceFileNameClass, transformedClass);
    }

    List<Class<?>> result;
    synchronized (cache) {
      result = cache.get(key);
    }
    reusableKey.set(key);

    return result;
  }

  public void storeClasses(
      Class<?> layoutResourceClass,
      Class<?> resourceFileNameClass,
      Class<?> transformedClass,
      List<Class<?>> classes) {
    synchronized (cache) {
      // Stores under a new key because the pooled key is overwritten on every lookup and would
      // corrupt this entry.
      cache.put(new MultiClassKey(layoutResourceClass, resourceFileNameClass, transformedClass),
          classes);
    }
  }

}
