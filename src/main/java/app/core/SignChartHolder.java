package app.core;

import android.content.Context;
import android.view.View;

import com.torsazo.tickids.device.DeviceInfo;

/**
 * The daily detail's sign-in chart cell. The growth plan the kids cloud sends holds no such cell yet, so it
 * keeps only the bound point.
 */
public class SignChartHolder extends BaseViewHolder2 {
    public final Context context;
    public final DeviceInfo deviceInfo;

    public SignChartHolder(Context context, View itemView, DeviceInfo deviceInfo) {
        super(itemView);
        this.context = context;
        this.deviceInfo = deviceInfo;
    }
}
