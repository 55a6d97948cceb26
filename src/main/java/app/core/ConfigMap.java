package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of one kind of device packet, the hex text the device sends: its fields in order, each
 * a number of bytes read as an unsigned number (or kept as hex text), and at most one group of rows
 * that repeat. The group starts with a fixed number of rows; advance adds rows, and every field after
 * the group moves back by the rows' length. ParamReader reads the text by it.
 */
public class ConfigMap {
    /** One field: its name, its length in bytes, and whether it is kept as hex text. */
    public static final class Field {
        public final String name;
        public int length;
        public final boolean hex;

        Field(String name, int length, boolean hex) {
            this.name = name;
            this.length = length;
            this.hex = hex;
        }
    }

    public final List<Field> fields = new ArrayList<>();
    /** The number of fields before the group of rows; -1 when the layout has none. */
    public int groupIndex = -1;
    /** The byte length of each column of a row. */
    public int[] columns = new int[0];
    public int rows;
    /** Bytes that the whole layout is moved by. */
    public int offset;

    public ConfigMap number(String name, int length) {
        fields.add(new Field(name, length, false));
        return this;
    }

    public ConfigMap hex(String name, int length) {
        fields.add(new Field(name, length, true));
        return this;
    }

    /** Places the group of rows here: the given number of rows, each of columns of these byte lengths. */
    public ConfigMap group(int rows, int... columns) {
        this.groupIndex = fields.size();
        this.rows = rows;
        this.columns = columns;
        return this;
    }

    /** Adds rows to the group. */
    public void advance(int count) {
        rows += count;
    }

    /** Moves the whole layout by the given number of bytes. */
    public void shift(int bytes) {
        offset += bytes;
    }

    public void setFieldLength(String name, int length) {
        for (Field field : fields) {
            if (field.name.equals(name)) {
                field.length = length;
            }
        }
    }

    public int rowLength() {
        int length = 0;
        for (int column : columns) {
            length += column;
        }
        return length;
    }
}
