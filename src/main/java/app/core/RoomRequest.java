package app.core;

/**
 * A room of the user's home sent to the smart-home cloud: the name to add, or a rename from
 * preValue to nowValue.
 */
public class RoomRequest {
    public String room;
    public String preValue;
    public String nowValue;
}
