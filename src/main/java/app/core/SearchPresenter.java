package app.core;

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
     * Connects the watch at the address and keeps it as the bound watch.
     */
    public void bind(String address) {
        ReportKeys.engine.connect(address);
        ReportKeys.bindInfo.save(address);
    }
}
