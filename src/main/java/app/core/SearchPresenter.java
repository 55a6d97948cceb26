package app.core;

import android.content.Intent;

import com.torsazo.assistant.mcu.LiteComponent;
import com.torsazo.assistant.mcu.pair.service.DataSyncService;

import java.util.List;

/**
 * Presenter of the lite watch's search screen: finds the watches in reach and binds the one
 * chosen, through the lite watch's engine ({@link ReportKeys#engine}).
 */
public class SearchPresenter {

    /**
     * The watches in reach, each as {address, name}.
     */
    public List<String[]> search() {
        return ReportKeys.engine.getCommandSender().search();
    }

    /**
     * Connects the watch at the address, keeps it as the bound watch of this model
     * (lite_device_type), starts its sync and adds the lite watch to the host's devices.
     */
    public void bind(String address, String name, String liteDeviceType) {
        ReportKeys.engine.connect(address);
        ReportKeys.bindInfo.save(address);
        LiteComponent.getInstance().setWatch(name, liteDeviceType);
        AppContext.get().startService(new Intent(AppContext.get(), DataSyncService.class));
        ComponentRegistry.getInstance().record("ticlite").commit();
    }
}
