package app.core;

import com.torsazo.companion.aw.network.model.ScenariosItem;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The IoT cloud's routines (scenes) of the user: list, one, create, update and remove.
 */
public interface IotApi {
    @GET("v1/api/user/scenarios")
    Observable<ScenariosResponse> getScenarios();

    @GET("v1/api/user/scenarios/{id}")
    Observable<ItemDetail> getItemDetail(@Path("id") int scenarioId);

    @POST("v1/api/user/scenarios")
    Observable<ScenariosResponse> createScenario(@Body ScenariosItem scenariosItem);

    @PUT("v1/api/user/scenarios/{id}")
    Observable<ScenariosResponse> updateScenario(@Path("id") int scenarioId, @Body ScenariosItem scenariosItem);

    @DELETE("v1/api/user/scenarios/{id}")
    Observable<FirmwareData> getHistory(@Path("id") int scenarioId);
}
