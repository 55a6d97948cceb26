package app.core;

import java.util.List;

/**
 * Zone names from the response, as RoomList holds the room names.
 */
public class ZoneList extends BaseResponse {
    public List<String> zones;
}
