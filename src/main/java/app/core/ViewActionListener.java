/*
 * Callbacks reporting that a view was hidden, selected or shown.
 */
package app.core;

import android.view.View;

public interface ViewActionListener {

    public void onViewHidden(View view);

    public void onViewSelected(View view);

    public void onViewShown(View view);

}
