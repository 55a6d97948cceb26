package app.core;

import java.util.Date;

/**
 * Mutable date range; unset values are null dates and type -1.
 */
public class DateRange {
    public Date startDate = null;
    public Date endDate = null;
    public int type = -1;
}
