/*
 * Marker interface that extends the Android Menu contract and adds no methods.
 */
package app.core;

import android.view.Menu;

public interface ActionMenu extends Menu {
}
