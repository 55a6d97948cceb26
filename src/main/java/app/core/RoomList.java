/*
 * Response body that carries the rooms as a list of strings.
 */
package app.core;

import java.util.List;

public class RoomList extends BaseResponse {
    public List<String> rooms;
}
