/*
 * Temperature item source: cloud fetches ask DataManager for Temperature data in the time range,
 * and local fetches call requestTemperature.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

public class TemperatureHistoryLoader extends ItemSource {

  @Override
  public void fetchFromCloud(long startTime, long endTime) {
    DataManager.getInstance().fetchData(startTime, endTime,
        DataType.Temperature);
  }

  @Override
  public void fetchFromLocal(long startTime, long endTime) {
    requestTemperature(startTime, endTime);
  }
}
