/*
 * Callback for an item moved between positions or dismissed.
 */
package app.core;

public interface ItemMoveCallback {
    public boolean onItemMove(int startPosition, int endPosition);
    public void onItemDismiss(int position);
}
