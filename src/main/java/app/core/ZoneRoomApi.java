package app.core;

import com.torsazo.companion.aw.network.model.StoreUrlResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Zones and rooms each use a single path. GET lists, POST adds and PUT updates with a body, and
 * DELETE names the item by a query parameter.
 */
public interface ZoneRoomApi {
    @GET("v1/api/user/zone")
    rx.Observable<ZoneList> getZone();

    @POST("v1/api/user/zone")
    rx.Observable<BaseResponse> addZone(@Body Zone zone);

    @PUT("v1/api/user/zone")
    rx.Observable<BaseResponse> updateZone(@Body Zone zone);

    @DELETE("v1/api/user/zone")
    rx.Observable<BaseResponse> deleteZone(@Query("zone") String zone);

    @GET("v1/api/user/room")
    rx.Observable<RoomList> getRooms();

    @POST("v1/api/user/room")
    rx.Observable<BaseResponse> addRoom(@Body Room room);

    @PUT("v1/api/user/room")
    rx.Observable<BaseResponse> updateRoom(@Body Room room);

    @DELETE("v1/api/user/room")
    rx.Observable<BaseResponse> deleteRoom(@Query("room") String room);

    @GET("v1/app/mall/url")
    rx.Observable<StoreUrlResponse> getMallUrl();
}
