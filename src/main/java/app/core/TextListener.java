/*
 * Listener that receives text through onText and also carries the BaseListener and TitledItem
 * contracts.
 */
package app.core;

public interface TextListener extends BaseListener, TitledItem {
    void onText(String text);
}
