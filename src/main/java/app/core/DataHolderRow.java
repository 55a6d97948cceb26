/*
 * Points at one row of a DataHolder and reads typed column values from it. setPosition checks the
 * row and caches the window that holds it, so each getter passes both the row and its window
 * straight to the holder. Two instances are equal only when they share the same holder object and
 * the same row and window.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

import java.util.Arrays;

public class DataHolderRow {
    public final DataHolder dataHolder;
    public int dataRow;
    public int windowIndex;

    public DataHolderRow(DataHolder dataHolder, int position) {
        this.dataHolder = Preconditions3.checkNotNull(dataHolder);
        setPosition(position);
    }

    public final byte[] getBytes(String column) {
        return this.dataHolder.getByteArray(column, this.dataRow, this.windowIndex);
    }

    public final int getInteger(String column) {
        return this.dataHolder.getInteger(column, this.dataRow, this.windowIndex);
    }

    public final String getString(String column) {
        return this.dataHolder.getString(column, this.dataRow, this.windowIndex);
    }

    public final void setPosition(int position) {
        // Valid rows run from 0 to getCount() - 1, so a holder with 5 rows accepts positions 0
        // through 4.
        boolean inRange = position >= 0 && position < this.dataHolder.getCount();
        Preconditions3.checkState(inRange);
        this.dataRow = position;
        this.windowIndex = this.dataHolder.getWindowIndex(this.dataRow);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DataHolderRow) {
            DataHolderRow dataHolderRow = (DataHolderRow) obj;
            if (ObjectUtils.equal(Integer.valueOf(dataHolderRow.dataRow), Integer.valueOf(this.dataRow))) {
                if (ObjectUtils.equal(Integer.valueOf(dataHolderRow.windowIndex), Integer.valueOf(this.windowIndex))) {
                    // Holders are compared by reference, not by content.
                    if (dataHolderRow.dataHolder == this.dataHolder) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, which keeps the two consistent.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.dataRow), Integer.valueOf(this.windowIndex), this.dataHolder});
    }
}
