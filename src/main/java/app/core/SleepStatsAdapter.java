package app.core;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The cells of a night's stats grid, one text each, in the order given.
 */
public class SleepStatsAdapter extends ArrayAdapter<String> {
    public SleepStatsAdapter(Context context, List<String> cells) {
        super(context, android.R.layout.simple_list_item_1, cells);
    }
}
