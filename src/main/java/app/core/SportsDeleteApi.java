package app.core;

import java.util.List;

/**
 * Deletes workouts from the health cloud by id; the callback gets the ids the cloud deleted.
 */
public interface SportsDeleteApi {
    void setCallback(ResultCallback<List<String>> callback);

    void deleteIds(List<String> ids);
}
