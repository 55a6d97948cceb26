package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The daily detail's summary card: the day the page shows (its data is the "yyyyMMdd" date).
 */
public class SummaryHolder extends BaseViewHolder2 {
    public final Context context;

    public SummaryHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void bind(KidPointBean bean) {
        super.bind(bean);
        if (itemView instanceof TextView && bean.data instanceof String) {
            ((TextView) itemView).setText((String) bean.data);
        }
    }
}
