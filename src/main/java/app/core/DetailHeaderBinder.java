package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.SportStyleProvider;

/**
 * Fills the header of a detail page: its title names the sport type (a page may set its own title
 * afterwards).
 */
public class DetailHeaderBinder {
    public final SportStyleProvider.SportStyle style;

    public DetailHeaderBinder(Context context, View root, SportType type) {
        style = SportStyleProvider.getInstance().getSecondaryStyle(type);
        TextView title = root.findViewById(ResourceIds3.titleText);
        if (title != null) {
            title.setText(context.getString(style.nameRes));
        }
    }
}
