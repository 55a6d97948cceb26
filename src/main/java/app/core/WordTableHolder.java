package app.core;

import android.content.Context;
import android.view.View;

/**
 * The daily detail's word-list cell. The growth plan the kids cloud sends holds no such cell yet, so it
 * keeps only the bound point.
 */
public class WordTableHolder extends BaseViewHolder2 {
    public final Context context;

    public WordTableHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
}
