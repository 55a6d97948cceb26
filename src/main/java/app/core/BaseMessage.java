package app.core;

/**
 * Base of the messages the band's notification settings send to the band (AppMessage).
 */
public class BaseMessage {
}
