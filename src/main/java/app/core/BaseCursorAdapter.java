/*
 * Cursor-backed list adapter whose row and drop-down views are inflated from stored layout
 * resource ids; subclasses still fill each view from the cursor.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCursorAdapter extends CursorListAdapter {

    public int itemLayout;
    public int dropDownLayout;
    public LayoutInflater inflater;
    @Deprecated
    public BaseCursorAdapter(Context context, int layout, Cursor cursor, boolean autoIRequery) {
        super(context, cursor, autoIRequery);
        this.itemLayout = layout;
        // Drop-down rows start out with the item layout; both fields are public and can be swapped
        // independently afterwards.
        this.dropDownLayout = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(itemLayout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent){
        return inflater.inflate(dropDownLayout, parent, false);
    }

}
