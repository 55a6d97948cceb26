package app.core;

/**
 * Hears whether the band took a new order of its pages.
 */
public class PageUpdateCallback extends SettingCallback {
}
