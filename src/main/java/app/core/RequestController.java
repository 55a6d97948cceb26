/*
 * Contract for starting a request with a time delta and cancelling it; implementations decide what
 * both do.
 */
package app.core;

public interface RequestController {

    void request(long timeDelta);

    void cancel();
}
