package app.core;

/**
 * The web client that AgentWeb's builder takes (AgentWeb is not served at any version here): a
 * DelegatingWebViewClient that starts with no delegate, so every page callback keeps the stock
 * behaviour until a delegate is set; subclasses override the callbacks they need.
 */
public class EventHandler extends DelegatingWebViewClient {
    public EventHandler() {
        super(null);
    }
}
