package app.core;

/**
 * The smart-home cloud's time rule of a time zone, read back from the cache.
 */
public class TimeRuleResponse extends TimeRuleConfig {
}
