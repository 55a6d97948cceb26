/*
 * Turns a list of workout records into centered text cards, one per record, showing the record's
 * first value over its data type's name; the list is held as passed, not copied, and its order is
 * the card order.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * The cards of the sport detail grid: each record's value, with its precision, over its kind.
 */
public class SportDataAdapter extends BaseAdapter {
    private final Context context;
    private final List<SportRecord> records;

    public SportDataAdapter(Context context, List<SportRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public SportRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a TextView; anything else gets a fresh
        // card.
        TextView card = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        card.setGravity(Gravity.CENTER);
        SportRecord record = getItem(position);
        card.setText(valueOf(record) + "\n" + record.type.name());
        return card;
    }

    private static String valueOf(SportRecord record) {
        if (!(record instanceof SportData)) {
            return "--";
        }
        SportData<?> data = (SportData<?>) record;
        // Records that hold no values, or whose first value is not a Number, get the same
        // placeholder as records that are not SportData.
        if (data.values == null || data.values.length == 0 || !(data.values[0] instanceof Number)) {
            return "--";
        }
        // With precision 2 and value 3.14159 the pattern becomes "%.2f", giving "3.14".
        return String.format(Locale.US, "%." + data.precision + "f", ((Number) data.values[0]).doubleValue());
    }
}
