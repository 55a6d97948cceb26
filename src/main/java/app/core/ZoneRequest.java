package app.core;

/**
 * A zone of the user's home sent to the smart-home cloud: the name to add, or a rename from
 * preValue to nowValue.
 */
public class ZoneRequest {
    public String zone;
    public String preValue;
    public String nowValue;
}
