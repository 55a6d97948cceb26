/*
 * Retrofit interface, with RxJava 1 return types, for zones, rooms and a mall URL. Each resource
 * uses one path relative to the base URL, and the HTTP method selects the action: GET lists, POST
 * adds, PUT updates with the request body, DELETE removes.
 */
package app.core;

import com.torsazo.companion.aw.network.model.StoreUrlResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ZoneRoomApi {
    @GET("v1/api/user/zone")
    rx.Observable<ZoneList> getZone();

    @POST("v1/api/user/zone")
    rx.Observable<BaseResponse2> addZone(@Body ZoneRequest zone);

    @PUT("v1/api/user/zone")
    rx.Observable<BaseResponse2> updateZone(@Body ZoneRequest zone);

    /**
     * The item to delete goes in a query parameter, giving v1/api/user/zone?zone=<value>;
     * deleteRoom uses room the same way.
     */
    @DELETE("v1/api/user/zone")
    rx.Observable<BaseResponse2> deleteZone(@Query("zone") String zone);

    @GET("v1/api/user/room")
    rx.Observable<RoomList> getRooms();

    @POST("v1/api/user/room")
    rx.Observable<BaseResponse2> addRoom(@Body RoomRequest room);

    @PUT("v1/api/user/room")
    rx.Observable<BaseResponse2> updateRoom(@Body RoomRequest room);

    @DELETE("v1/api/user/room")
    rx.Observable<BaseResponse2> deleteRoom(@Query("room") String room);

    @GET("v1/app/mall/url")
    rx.Observable<StoreUrlResponse> getMallUrl();
}
