package app.core;

/**
 * The smart-home cloud's reply to a change of a device's settings or timers.
 */
public class ControlResponse extends StatusResponse {
}
