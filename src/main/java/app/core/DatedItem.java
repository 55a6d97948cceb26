package app.core;

import java.util.Date;

/**
 * An entry of a health history list. Entries that know their start answer getStartTime; those
 * that know their end answer getEndDate; each name hands on to the other.
 */
public abstract class DatedItem {
    public Date getStartTime() {
        return getEndDate();
    }

    public Date getEndDate() {
        return getStartTime();
    }
}
