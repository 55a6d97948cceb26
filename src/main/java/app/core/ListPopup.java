package app.core;

import android.widget.ListView;

public interface ListPopup {

    /**
     * Displays this popup on the screen.
     */
    void show();

    /**
     * True while the popup is displayed, between show and dismiss.
     */
    boolean isShowing();

    /**
     * Closes the popup window
     */
    void dismiss();

    /**
     * @return The ListView that appears in the popup.
     */
    ListView getListView();

}
