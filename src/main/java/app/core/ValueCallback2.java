package app.core;

/**
 * @Description 值回调2
 */

public interface ValueCallback2 {

    /**
     * The result arrives as Object, so the receiver must cast it.
     */
    void onResult(Object obj);
}
