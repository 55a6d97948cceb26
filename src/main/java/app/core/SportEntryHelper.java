package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.companion.health.ChinaHealthActivity;
import com.torsazo.companion.profile.MainHealthInfoActivity;

/**
 * Opens the sport data sharing page of the home grid: WeChat sport at home, the fitness page
 * overseas.
 */
public class SportEntryHelper {

    /**
     * extras, when not null, go into the page's intent.
     */
    public static void open(Context context, Bundle extras) {
        Intent intent = new Intent(context, AppNameUtils.isOverseas(context)
                ? MainHealthInfoActivity.class : ChinaHealthActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
