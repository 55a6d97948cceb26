package app.core;

import android.content.Context;
import android.database.Cursor;

/**
 * A list adapter over a Cursor: the platform's CursorAdapter.
 */
public abstract class CursorListAdapter extends android.widget.CursorAdapter {

    @Deprecated
    public CursorListAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }
}
