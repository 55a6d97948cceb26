package app.core;

/**
 * A message that goes over a Channel2, which encodes it as text.
 */
public class ChannelMessage {
}
