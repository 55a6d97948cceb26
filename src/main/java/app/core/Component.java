package app.core;

import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * A device kind of the multi-device host (earbuds, smart home, routines, kids watch, ...), as
 * ComponentRegistry keeps it: its items and data, whether the user has added it, and the card the
 * home shows for it.
 */
public interface Component {
    Bundle getExtras();

    String getDeviceType();

    /** The kind's items; a kind that lists none has none. */
    default List<?> getItems() {
        return Collections.emptyList();
    }

    /** The kind's tags; none by default. */
    default String[] getTags() {
        return new String[0];
    }

    void release();

    boolean isAdded();

    void init(Application application);

    /** The card the home shows for this kind, or null for none. */
    Class<?> getCardFragmentClass();

    /** The data this kind hands to other parts; by default its extras. */
    default Bundle getBundle() {
        return getExtras();
    }

    /** Opens this kind's own screen; a kind without one opens nothing. */
    default void start() {
    }

    /** Tells this kind that its device was added, paired or removed, so that it reloads. */
    default void notifyChanged() {
    }
}
