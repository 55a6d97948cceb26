package app.core;

import android.content.Context;
import android.view.View;

/**
 * The daily detail's summary card: the day the page shows (its data is the "yyyyMMdd" date),
 * written into the card's text by TextDataViewHolder.
 */
public class SummaryHolder extends TextDataViewHolder {
    public final Context context;

    public SummaryHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }
}
