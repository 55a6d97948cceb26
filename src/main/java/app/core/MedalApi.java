package app.core;

import com.torsazo.companion.aw.ui.medal.model.bean.CurrentWeekSportResponse;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The health service's sport-medal calls (HealthApiClient2): the current week's totals, and the
 * weekly totals of the months that end on or before a day.
 */
public interface MedalApi {

    @GET("sport/medal/current_week")
    rx.Observable<CurrentWeekSportResponse> getMedalList(@Query("accountId") String accountId);

    @GET("sport/medal/months")
    rx.Observable<SportMonthResponse> getMedalDetail(@Query("endTime") String endTime,
                                                     @Query("timeZone") String timeZone,
                                                     @Query("accountId") String accountId);
}
