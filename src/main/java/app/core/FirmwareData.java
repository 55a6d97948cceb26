package app.core;

/**
 * The IoT cloud's reply to the removal of a routine (scene).
 */
public class FirmwareData {
    public int statusCode;
}
