/*
 * Supplies blood oxygen history to HistoryViewModel. Cloud fetches start a DataManager sync for
 * the range, and local fetches call requestBloodOxygen.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

public class BloodOxygenDataSource extends HistoryViewModel {

    @Override
    public void fetchFromCloud(long stTime, long edTime) {
        DataManager.getInstance().syncData(stTime, edTime, DataType.BloodOxygen);
    }

    @Override
    public void fetchFromLocal(long stTime, long edTime) {
        requestBloodOxygen(stTime, edTime);
    }


}
