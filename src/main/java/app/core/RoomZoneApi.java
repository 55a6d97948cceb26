/*
 * Wraps the cloud's room and zone service: the shared instance builds the service once, and every
 * method forwards straight to it, returning its Observable with no scheduling or error handling
 * added.
 */
package app.core;

import rx.Observable;

/**
 * The rooms and zones of the user's home in the smart-home cloud (ZoneRoomApi), on the same base
 * URL setting as SmartHomeApi.
 */
public class RoomZoneApi {
    private static RoomZoneApi instance;

    public final ZoneRoomApi api;

    /**
     * Created lazily on the first call; synchronized so that two threads cannot build two clients.
     */
    public static synchronized RoomZoneApi getInstance() {
        if (instance == null) {
            instance = new RoomZoneApi();
        }
        return instance;
    }

    public RoomZoneApi() {
        // The base URL is read from the system property only here, so setting it after the first
        // getInstance call does not change the shared instance.
        api = ApiClientFactory.createServiceWithLogging(
                System.getProperty(SmartHomeApi.BASE_URL_PROPERTY, SmartHomeApi.DEFAULT_BASE_URL), ZoneRoomApi.class);
    }

    public Observable<RoomList> getRoomList() {
        return api.getRooms();
    }

    public Observable<ZoneList> getZoneList() {
        return api.getZone();
    }

    public Observable<BaseResponse2> addRoom(RoomRequest room) {
        return api.addRoom(room);
    }

    public Observable<BaseResponse2> addZone(ZoneRequest zone) {
        return api.addZone(zone);
    }

    public Observable<BaseResponse2> updateRoom(RoomRequest room) {
        return api.updateRoom(room);
    }

    public Observable<BaseResponse2> updateZone(ZoneRequest zone) {
        return api.updateZone(zone);
    }

    public Observable<BaseResponse2> removeRoom(String room) {
        return api.deleteRoom(room);
    }

    public Observable<BaseResponse2> removeZone(String zone) {
        return api.deleteZone(zone);
    }
}
