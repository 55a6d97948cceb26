package app.core;

/**
 * Reads the fields and rows of a device packet (hex text) by its layout (ConfigMap). A number is
 * given back as decimal text, a hex field as its text; a field or rows past the packet's end read
 * null.
 */
public class ParamReader {

    public static String readString(String data, ConfigMap cfg, String name) {
        if (data == null || cfg == null) {
            return null;
        }
        int at = cfg.offset;
        for (int i = 0; i < cfg.fields.size(); i++) {
            if (i == cfg.groupIndex) {
                at += cfg.rows * cfg.rowLength();
            }
            ConfigMap.Field field = cfg.fields.get(i);
            if (field.name.equals(name)) {
                return read(data, at, field.length, field.hex);
            }
            at += field.length;
        }
        return null;
    }

    public static String[][] readRows(String data, ConfigMap cfg) {
        if (data == null || cfg == null || cfg.groupIndex < 0) {
            return null;
        }
        int at = cfg.offset;
        for (int i = 0; i < cfg.groupIndex; i++) {
            at += cfg.fields.get(i).length;
        }
        if (data.length() < 2 * (at + cfg.rows * cfg.rowLength())) {
            return null;
        }
        String[][] rows = new String[cfg.rows][cfg.columns.length];
        for (int row = 0; row < cfg.rows; row++) {
            for (int column = 0; column < cfg.columns.length; column++) {
                rows[row][column] = read(data, at, cfg.columns[column], false);
                at += cfg.columns[column];
            }
        }
        return rows;
    }

    private static String read(String data, int at, int length, boolean hex) {
        if (at < 0 || data.length() < 2 * (at + length)) {
            return null;
        }
        String text = data.substring(2 * at, 2 * (at + length));
        return hex ? text : Long.toString(Long.parseLong(text, 16));
    }
}
