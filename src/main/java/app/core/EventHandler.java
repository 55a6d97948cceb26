package app.core;

/**
 * The web client that AgentWeb's builder takes (AgentWeb is not served at any version here): a
 * plain WebViewClient; its subclasses override the page callbacks they need.
 */
public class EventHandler extends android.webkit.WebViewClient {
}
