/*
 * A pedometer heart-rate record extended with a data type, a sports mode and a reserved value, all
 * public and settable directly or through setters.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

public class PedometerSportsHeartRateData  extends PedometerHeartRateData{
  public int dataType ;      
  
  //运动类型
  public PedometerSportsType sportsMode =  PedometerSportsType.RUNNING;  
  


  public void setDataType(int dataType) {
		this.dataType = dataType;
	}



	public void setSportsMode(PedometerSportsType sportsMode) {
		this.sportsMode = sportsMode;
	}



	public int reserved;



	@Override
	public String toString() {
		// Joins the inherited fields, deviceId through measureTime, with the three added here.
		// When unset, sportsMode shows RUNNING and the int fields show 0.
		return "PedometerSportsHeartRateData [deviceId="
				+ deviceId
				+ ", broadcastId="
				+ broadcastId
				+ ", sendingPeriod="
				+ sendingPeriod
				+ ", utc="
				+ utc
				+ ", remainCount="
				+ remainCount
				+ ", deltaUtc="
				+ deltaUtc
				+ ", heartRates="
				+ heartRates
				+ ", measureTime="
				+ measureTime
				+ ", dataType="
				+ dataType
				+ ", sportsMode="
				+ sportsMode
				+ ", reserved="
				+ reserved
				+ "]";
	}


  

    
}
