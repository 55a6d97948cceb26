package app.core;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.torsazo.ticwear.wristband.db.AppDataBase;

/**
 * Base of the band's view models: the band's stored settings (table device_info) and the running
 * application.
 */
public class BaseViewModel extends ViewModel {

    public final DeviceInfoStore deviceRepository = AppDataBase.getInstance().getDeviceInfoDao();

    public Application getApplication() {
        return AppContext.getApplication();
    }
}
