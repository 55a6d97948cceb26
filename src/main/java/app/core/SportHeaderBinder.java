package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.SportStyleProvider;

/**
 * Puts the sport's name in the title of the screen that shows the sport detail view.
 */
public class SportHeaderBinder {
    public SportHeaderBinder(Context context, View view, SportType sportType) {
        if (context instanceof Activity && sportType != null) {
            ((Activity) context).setTitle(SportStyleProvider.getInstance().getPrimaryStyle(sportType).nameRes);
        }
    }
}
