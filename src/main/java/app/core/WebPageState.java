package app.core;

/**
 * State of the page that a WebViewListener follows.
 */
public class WebPageState {
}
