package app.core;

/**
 * The pairing screen's name for WifiUtils.
 */
public class WifiStateHelper extends WifiUtils {
}
