/*
 * Combines several Glide model loaders into one. A model is handled if any child handles it, and
 * loading tries the children's fetchers in order until one returns data. buildLoadData collects a
 * fetcher from each handling child that returns load data, and returns null if there are none.
 * MultiFetcher starts the fetcher at currentIndex with itself as the callback. Non-null data is
 * passed to the outer callback, while null data or a failure moves on to the next fetcher by
 * calling loadData again. When the last fetcher fails, the outer callback receives a
 * GlideException built from a copy of the current exceptions list, which is taken from listPool.
 * cleanup returns that list to the pool and cleans up every fetcher.
 */
package app.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;

import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {

    public final List<ModelLoader<Model, Data>> loaders;
    public final Pool<List<Throwable>> listPool;

    public MultiModelLoader(List<ModelLoader<Model, Data>> retrievers,
            Pool<List<Throwable>> listPool) {
        this.loaders = retrievers;
        this.listPool = listPool;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Model model, int width, int height,
            Options options) {
        @SuppressWarnings("unchecked")
        final int size = loaders.size();
        final List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
        Key sourceKey = null;
        // Fetchers are added in loader order, and this is the order in which MultiFetcher later
        // tries them.
        for (int i = 0; i < size; i++) {
            ModelLoader<Model, Data> loader = loaders.get(i);
            if (loader.handles(model)) {
                ModelLoader.LoadData<Data> result = loader.buildLoadData(model, width,
                        height, options);
                if (result != null) {
                    // Each non-null result overwrites sourceKey, so the key comes from the last
                    // contributing loader; if loaders A and B both return data, B's key is used.
                    sourceKey = result.sourceKey;
                    fetchers.add(result.fetcher);
                }
            }
        }

        ModelLoader.LoadData<Data> result = null;
        // Null when no child handles the model or when none of them produces load data.
        if (!fetchers.isEmpty() && sourceKey != null) {
            result = new ModelLoader.LoadData<>(sourceKey,
                    new MultiFetcher<>(fetchers, listPool));
        }
        return result;
    }

    @Override
    public boolean handles(Model model) {
        for (ModelLoader<Model, Data> loader : loaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(this.loaders.toArray()) + '}';
    }

    public static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {

        public final List<DataFetcher<Data>> fetchers;
        public final Pool<List<Throwable>> listPool;

        /**
         * Index of the fetcher currently loading; it only ever moves forward.
         */
        public int currentIndex;
        public Priority priority;
        public DataFetcher.DataCallback<? super Data> callback;
        public List<Throwable> exceptions;
        public boolean isCancelled;

        public MultiFetcher(List<DataFetcher<Data>> fetchers,
                Pool<List<Throwable>> listPool) {
            this.listPool = listPool;
            // An empty list is rejected, so get(0) in getDataClass and getDataSource is in range;
            // both report the first fetcher's values whichever fetcher supplies the data.
            Preconditions4.checkNotEmpty(fetchers);
            this.fetchers = fetchers;
            this.currentIndex = 0;
        }

        @Override
        public Class<Data> getDataClass() {
            return fetchers.get(0).getDataClass();
        }

        @Override
        public void cleanup() {
            if (exceptions != null) {
                // The list is released and then set to null, so a repeated cleanup does not
                // release it twice.
                listPool.release(exceptions);
            }
            exceptions = null;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            // Requires loadData to have run first, since that is where exceptions is assigned.
            Preconditions4.checkNotNull(exceptions).add(e);
            tryNextFetcher();
        }

        @Override
        public void cancel() {
            this.isCancelled = true;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @Override
        public DataSource getDataSource() {
            return fetchers.get(0).getDataSource();
        }

        @Override
        public void loadData(Priority priority,
                DataFetcher.DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // A fresh list is taken from the pool on every call, including each retry started by
            // tryNextFetcher.
            this.exceptions = listPool.acquire();
            // Passing this as the callback routes the child's result through onDataReady or
            // onLoadFailed.
            fetchers.get(currentIndex).loadData(priority, this);

            // Applies again a cancel that arrived while the child was starting, so the fetcher
            // just started is cancelled as well.
            if (isCancelled) {
                cancel();
            }
        }

        @Override
        public void onDataReady(Data data) {
            // Null data counts as a miss rather than a success.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                tryNextFetcher();
            }
        }

        public final void tryNextFetcher() {
            // After a cancel, no further fetcher is started and the outer callback is not called.
            if (isCancelled) {
                return;
            }

            // With three fetchers, a miss at index 0 or 1 moves to the next one, and a miss at
            // index 2 reports failure.
            if (currentIndex < fetchers.size() - 1) {
                currentIndex++;
                loadData(priority, callback);
            } else {
                Preconditions4.checkNotNull(exceptions);
                // The exceptions are copied, so later reuse of the pooled list cannot change the
                // causes stored in the exception.
                callback.onLoadFailed(
                        new GlideException("Fetch failed",
                                new ArrayList<>(exceptions)));
            }
        }
    }
}
