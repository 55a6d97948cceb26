package app.core;

/**
 * What a Channel2 is: the description the channel hands out with getSpec.
 */
public class ChannelSpec {
}
