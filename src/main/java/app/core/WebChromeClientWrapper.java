package app.core;

import android.webkit.WebChromeClient;

// Keeps a next-link to chain web chrome clients; setNext(...) returns the newly set wrapper.
public class WebChromeClientWrapper extends ChromeClientBase {
    public WebChromeClientWrapper next;

    /**
     * Starts with no delegate client.
     */
    public WebChromeClientWrapper() {
        super(null);
    }

    public WebChromeClientWrapper(WebChromeClient client) {
        super(client);
    }

    @Override
    public final void setClient(WebChromeClient client) {
        super.setClient(client);
    }

    /**
     * The new wrapper becomes both the delegate and the next link. Returning it allows
     * a.setNext(b).setNext(c).
     */
    public final WebChromeClientWrapper setNext(WebChromeClientWrapper next) {
        setClient(next);
        this.next = next;
        return next;
    }

    public final WebChromeClientWrapper getNext() {
        return next;
    }
}
