package app.core;

/**
 * The daylight-saving rule of a time zone, as the smart-home cloud gives it and the plug takes it.
 */
public class TimeRule extends TimeRuleConfig {
}
