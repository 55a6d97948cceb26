package app.core;

import com.bumptech.glide.load.DataSource;

/**
 * @param <Resource> type of the resource the transition is built for
 */
public interface ResourceSource<Resource> {
    /**
     * Returns the transition for a resource loaded from the given data source, given the caller's
     * flag.
     */
    com.bumptech.glide.request.transition.Transition<Resource> open(DataSource dataSource, boolean isRequired);
}
