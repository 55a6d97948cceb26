/*
 * Stand-in for Google Play services' data.DataHolder (play-services-basement isn't on the build's
 * class path; the Play services host that fills it can't be had here). Rows of named columns held
 * in one window, with the status code the host answered.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DataHolder {
    private final List<Map<String, Object>> rows;
    private final int statusCode;

    public DataHolder(List<Map<String, Object>> rows, int statusCode) {
        this.rows = rows;
        this.statusCode = statusCode;
    }

    /** A holder with no rows and the given status code. */
    public static DataHolder empty(int statusCode) {
        return new DataHolder(new ArrayList<Map<String, Object>>(), statusCode);
    }

    public int getCount() {
        return rows.size();
    }

    /** All rows sit in window 0. */
    public int getWindowIndex(int row) {
        if (row < 0 || row >= rows.size()) {
            throw new IllegalArgumentException("row " + row + " out of " + rows.size());
        }
        return 0;
    }

    public byte[] getByteArray(String column, int row, int windowIndex) {
        return (byte[]) value(column, row);
    }

    public int getInteger(String column, int row, int windowIndex) {
        return ((Number) value(column, row)).intValue();
    }

    public String getString(String column, int row, int windowIndex) {
        return (String) value(column, row);
    }

    private Object value(String column, int row) {
        Map<String, Object> values = rows.get(row);
        if (!values.containsKey(column)) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return values.get(column);
    }
}
