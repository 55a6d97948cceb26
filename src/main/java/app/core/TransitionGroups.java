/*
 * Forwards to ViewGroup.isTransitionGroup, which exists from API level 21.
 */
package app.core;

import android.view.ViewGroup;

public final class TransitionGroups {

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return viewGroup.isTransitionGroup();
    }
}
