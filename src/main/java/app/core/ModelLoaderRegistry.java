/*
 * Holds model loader factories in a MultiModelLoaderFactory and caches the loaders built for each
 * model class. getModelLoaders gets the loaders for the model's runtime class through that cache,
 * then keeps those whose handles accepts the model itself. register empties the whole cache so
 * later lookups rebuild with the new factory.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {
  public final MultiModelLoaderFactory multiFactory;
  public final LoaderCache loaderCache = new LoaderCache();

  public ModelLoaderRegistry(InstancePool<List<Throwable>> throwableListPool) {
    this(new MultiModelLoaderFactory(throwableListPool));
  }

  /**
   * The unchecked cast holds because getClass returns the model's runtime class. A null model
   * throws.
   */
  public static <A> Class<A> getModelClass(A model) {
    @SuppressWarnings("unchecked")
        Class<A> result = (Class<A>) model.getClass();
    return result;
  }

  
  public synchronized <Model, Data> void register(
      Class<Model> modelClass,
      Class<Data> dataClass,
      ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    multiFactory.register(modelClass, dataClass, factory);
    // Lists cached before this factory was added would lack it, so they are dropped and rebuilt on
    // next use.
    loaderCache.clear();
  }

  
  public synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
    return multiFactory.getDataClasses(modelClass);
  }


  /**
   * Only the class lookup holds the lock. The result list is created at the first match with room
   * for the remaining loaders: 5 loaders with the first match at index 2 give capacity 3. With no
   * match the shared immutable empty list is returned.
   */
  public <A> List<ModelLoader<A, ?>> getModelLoaders(A model) {
    List<ModelLoader<A, ?>> modelLoaders = getLoadersForClass(getModelClass(model));
    int size = modelLoaders.size();
    List<ModelLoader<A, ?>> filteredLoaders = Collections.emptyList();
    boolean isEmpty = true;
    for (int i = 0; i < size; i++) {
      ModelLoader<A, ?> loader = modelLoaders.get(i);
      if (loader.handles(model)) {
        if (isEmpty) {
          filteredLoaders = new ArrayList<>(size - i);
          isEmpty = false;
        }
        filteredLoaders.add(loader);
      }
    }
    return filteredLoaders;
  }

  public final synchronized <A> List<ModelLoader<A, ?>> getLoadersForClass(Class<A> modelClass) {
    List<ModelLoader<A, ?>> loaders = loaderCache.get(modelClass);
    if (loaders == null) {
      // Made unmodifiable because every caller asking for this class gets the same list.
      loaders = Collections.unmodifiableList(multiFactory.build(modelClass));
      loaderCache.put(modelClass, loaders);
    }
    return loaders;
  }

  public static class LoaderCache {
    public final Map<Class<?>, LoaderEntry<?>> cachedLoaders = new HashMap<>();

    public void clear() {
      cachedLoaders.clear();
    }

    @SuppressWarnings("unchecked")
    public <Model> List<ModelLoader<Model, ?>> get(Class<Model> modelClass) {
      LoaderEntry<?> entry = cachedLoaders.get(modelClass);
      return entry == null ? null : (List<ModelLoader<Model, ?>>) entry.loaders;
    }

    @SuppressWarnings("unchecked")
    public <Model> void put(Class<Model> modelClass, List<ModelLoader<Model, ?>> loaders) {
      // A second put for the same class throws. getLoadersForClass only puts after a miss and
      // under the registry lock, so it never triggers this.
      LoaderEntry<?> previous = cachedLoaders.put(modelClass, new LoaderEntry<>(loaders));
      if (previous != null) {
        throw new IllegalStateException("Already cached loaders for model: " + modelClass);
      }
    }

    public static class LoaderEntry<Model> {
      public final List<ModelLoader<Model, ?>> loaders;

      public LoaderEntry(List<ModelLoader<Model, ?>> loaders) {
        this.loaders = loaders;
      }
    }
  }

  public ModelLoaderRegistry(MultiModelLoaderFactory multiFactory) {
    this.multiFactory = multiFactory;
  }
}
