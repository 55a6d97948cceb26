package com.torsazo.ticwear.apps.calendar;

import android.text.TextUtils;

/**
 * An RFC 5545 recurrence rule as stored in the calendar provider's RRULE column, e.g.
 * "FREQ=WEEKLY;INTERVAL=2;COUNT=10;BYDAY=MO". parse may be called again on the same object; each
 * call resets the fields first. startDate (ms, 0 when unknown) is the first occurrence's start.
 */
public class EventRecurrence {

    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public int freq;
    public String until;
    public int count;
    public int interval;
    public long startDate;

    /**
     * Throws IllegalArgumentException for an empty rule, a part without "=", a bad number, a
     * repeated or unknown FREQ, or a rule with both UNTIL and COUNT. Other parts (BYDAY, WKST...)
     * are accepted and not kept.
     */
    public void parse(String recur) {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        if (TextUtils.isEmpty(recur)) {
            throw new IllegalArgumentException("empty rule");
        }
        String rule = recur.toUpperCase();
        if (rule.startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        for (String part : rule.split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("missing '=' in " + part);
            }
            String name = part.substring(0, eq);
            String value = part.substring(eq + 1);
            switch (name) {
                case "FREQ":
                    if (freq != 0) {
                        throw new IllegalArgumentException("FREQ given twice");
                    }
                    freq = parseFreq(value);
                    break;
                case "UNTIL":
                    until = value;
                    break;
                case "COUNT":
                    count = parsePositive(value);
                    break;
                case "INTERVAL":
                    interval = parsePositive(value);
                    break;
                default:
            }
        }
        if (freq == 0) {
            throw new IllegalArgumentException("FREQ missing");
        }
        if (until != null && count > 0) {
            throw new IllegalArgumentException("both UNTIL and COUNT");
        }
    }

    private static int parseFreq(String value) {
        switch (value) {
            case "SECONDLY": return SECONDLY;
            case "MINUTELY": return MINUTELY;
            case "HOURLY": return HOURLY;
            case "DAILY": return DAILY;
            case "WEEKLY": return WEEKLY;
            case "MONTHLY": return MONTHLY;
            case "YEARLY": return YEARLY;
            default: throw new IllegalArgumentException("unknown FREQ " + value);
        }
    }

    private static int parsePositive(String value) {
        int n = Integer.parseInt(value);
        if (n <= 0) {
            throw new IllegalArgumentException("not positive: " + value);
        }
        return n;
    }
}
