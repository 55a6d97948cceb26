/*
 * Callback contract for visibility changes plus result, failure, primary and secondary events
 * carrying type and data.
 */
package app.core;

public interface EventListener2 {
	void onVisibilityChanged(boolean visible);
	void onResult(String type, String data);
	void onFailure(String type, String data);
	void onPrimaryEvent(String type, String data);
	void onSecondaryEvent(String type, String data);
}
