package com.torsazo.ticwear.apps.calendar;

import java.io.Serializable;

/**
 * A reminder of a calendar event, the given minutes before it starts.
 */
public class Reminder implements Serializable {
    private static final long serialVersionUID = 1L;

    public int minutes;
}
