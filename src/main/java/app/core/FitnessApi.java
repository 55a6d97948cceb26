package app.core;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The fitness cloud (the setting companion.fitness.base_url): the data a kid's watch uploads,
 * by source (the watch apps that count) and data type ("delta_step", "delta_distance",
 * "delta_calorie"), times in milliseconds.
 */
public interface FitnessApi {
    @GET("fitness/data/points")
    rx.Observable<FitnessResult> getDataPoints(@Query("source") String source, @Query("start_time") long startTime,
            @Query("end_time") long endTime, @Query("kids_id") String kidsId, @Query("data_type") String dataType);

    @GET("fitness/data/summary")
    rx.Observable<SummaryResponse> getSummary(@Query("kids_id") String kidsId);

    @GET("fitness/data/sources")
    rx.Observable<DataSourceResponse> getDataSources(@Query("kids_id") String kidsId);
}
