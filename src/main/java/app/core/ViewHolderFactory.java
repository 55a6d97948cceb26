/*
 * Inflates the row layout whose id is the view type, then picks the holder class by that id; four
 * address and chooser layouts share one holder.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the holder of a kids-watch list row. A row's type is the id of its layout.
 */
public class ViewHolderFactory {

    public static ItemViewHolder create(ViewGroup parent, int viewType) {
        // Inflation comes before the type check, so an id that names no layout fails here, not
        // with the message below.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == LayoutIds.FAMILY) {
            return new FamilyViewHolder(view);
        } else if (viewType == LayoutIds.FAMILY_OTHER) {
            return new FamilyOtherViewHolder(view);
        } else if (viewType == LayoutIds.LOCATION) {
            return new LocationViewHolder(view);
        } else if (viewType == LayoutIds.TICKIDS_FRIEND) {
            return new TickidsFriendViewHolder(view);
        } else if (viewType == LayoutIds.RESTORE_CHOOSE) {
            return new RestoreChooseViewHolder(view);
        } else if (viewType == LayoutIds.ADDRESS_FAMILY || viewType == LayoutIds.ADDRESS_CONNECT
                || viewType == LayoutIds.ADD_ADDRESS_FAMILY || viewType == LayoutIds.MANAGER_CHOOSE) {
            return new AddressRowViewHolder(view);
        }
        // getResourceName turns the id into its resource name for the message.
        throw new IllegalArgumentException("No holder for row layout " + parent.getResources().getResourceName(viewType));
    }
}
