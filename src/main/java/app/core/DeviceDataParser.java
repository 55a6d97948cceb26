/*
 * Turns raw BLE measurement packets into result objects and hands them to a listener. Each packet
 * enters through handleReceivedPacket, and parseDeviceData picks a parser from deviceInfo's device
 * type code and, for scales, from the characteristic UUID and protocol type. Each result object is
 * handed deviceInfo's sn, broadcast id and device id, then goes to dispatchResult, which calls
 * onParseResult or logs a warning. Scale readings can span two packets on different
 * characteristics, so weightA2Data and weightA3Data keep the last weight packet, and a fat or
 * append packet is only combined with a reading that arrived before it.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.UUID;

public class DeviceDataParser extends BaseDataHandler {

    /**
     * Supplies the type code, protocol type, sn, broadcast id and device id read on every parse;
     * when null, or when its type is empty, packets are logged and dropped.
     */
    public LsDeviceInfo deviceInfo;
    /**
     * May be null; results are then logged as warnings and discarded in dispatchResult.
     */
    public BaseCallback listener;
    /**
     * Last parse of a WEIGHT_MEASURE_UUID packet, replaced on every such packet and read again
     * when a FAT_MEASURE_UUID packet arrives.
     */
    public WeightData_A2 weightA2Data;
    /**
     * Last A3 weight packet; it is not cleared after the append merge, so a later append packet
     * merges with the same stored reading.
     */
    public WeightData_A3 weightA3Data;

    public DeviceDataParser(LsDeviceInfo deviceInfo, BaseCallback listener) {
        super();
        this.deviceInfo = deviceInfo;
        this.listener = listener;

        // Starting from null means a fat or append packet seen before any weight packet finds no
        // stored reading.
        this.weightA2Data = null;
        this.weightA3Data = null;

    }

    /**
     * Without deviceInfo the mac is null, so warnings and onParseResult then receive a null
     * address.
     */
    public final String getDeviceMacAddress() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getMacAddress();
    }


    /**
     * The mac argument is not used; the address always comes from deviceInfo through
     * getDeviceMacAddress.
     */
    @Override
    public void handleReceivedPacket(UUID characteristicUUID, byte[] data, String mac) {
        parseDeviceData(data, characteristicUUID);
    }

    /**
     * Warns instead of calling back when the result is null or no listener is set; otherwise the
     * listener gets the result with the mac from deviceInfo.
     */
    public final void dispatchResult(Object result) {
        if (result == null) {
            printLogMessage(buildLogMessage(this.getDeviceMacAddress(),
                "failed to call back parse result,is null...",
                com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
        } else if (this.listener == null) {
            printLogMessage(buildLogMessage(this.getDeviceMacAddress(),
                "failed to call back parse result,no listener...",
                com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
        } else {
            this.listener.onParseResult(this.getDeviceMacAddress(), result);
        }
    }


    /**
     * Results leave only through dispatchResult; a type code that matches none of the branches, or
     * a UUID a branch does not handle, is dropped without any log.
     */
    public void parseDeviceData(byte[] measureData, UUID characteristicUUID) {
        if (measureData == null) {
            printLogMessage(buildLogMessage(this.getDeviceMacAddress(),
                "failed to parse device data,is null",
                com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
        } else if (this.deviceInfo == null || TextUtils.isEmpty(this.deviceInfo.getDeviceType())) {
            // String concatenation prints "null" when deviceInfo is null, so the warning still
            // shows which case was hit.
            String infoStr = "failed to parse device data,no device...." + this.deviceInfo;
            printLogMessage(buildLogMessage(this.getDeviceMacAddress(),
                infoStr,
                com.calrovia.ble.a.c.a.a_2.Warning_Message,
                null, true));
        } else {
            // Codes are matched exactly and case-sensitively, so "4" would not reach the "04"
            // branch.
            String deviceType = this.deviceInfo.getDeviceType();
            if (deviceType.equals("04")) {
                // Pedometer and height packets are parsed whatever characteristic they came on;
                // the UUID is not checked.
                PedometerData pedometerData = IntBytes.parsePedometerData(measureData);
                pedometerData.setDeviceSn(this.deviceInfo.getDeviceSn());
                pedometerData.setBroadcastId(this.deviceInfo.getBroadcastID());
                pedometerData.setDeviceId(this.deviceInfo.getDeviceId());
                this.dispatchResult(pedometerData);
            } else if (deviceType.equals("03")) {
                HeightData heightData = IntBytes.parseHeightData(measureData);
                heightData.e(this.deviceInfo.getDeviceSn());
                heightData.b(this.deviceInfo.getBroadcastID());
                heightData.d(this.deviceInfo.getDeviceId());
                this.dispatchResult(heightData);
            } else if (deviceType.equals("01")) {
                if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristicUUID)) {
                    // The parse is stored before the check, so when it is non-null but n() returns
                    // true nothing is dispatched here, yet it stays available to the
                    // FAT_MEASURE_UUID branch.
                    this.weightA2Data = IntBytes.parseWeightDataA2(measureData);
                    if (this.weightA2Data != null && !this.weightA2Data.n()) {
                        Logger3.printLog(this,
                            "Weight(A2) measure data-no fat data",
                            3);
                        this.weightA2Data.y(this.deviceInfo.getDeviceSn());
                        this.weightA2Data.u(this.deviceInfo.getBroadcastID());
                        this.weightA2Data.w(this.deviceInfo.getDeviceId());
                        this.dispatchResult(this.weightA2Data);
                    }
                } else if (BleConstants.FAT_MEASURE_UUID.equals(characteristicUUID)) {
                    Logger3.printLog(this,
                        "Weight(A2) measure data-has fat data",
                        3);
                    // Hands parseFatDataA2 the stored weightA2Data together with this packet; the
                    // stored value is null if no weight packet came first.
                    WeightData_A2 fatData = IntBytes.parseFatDataA2(this.weightA2Data, measureData);
                    fatData.y(this.deviceInfo.getDeviceSn());
                    fatData.u(this.deviceInfo.getBroadcastID());
                    fatData.w(this.deviceInfo.getDeviceId());
                    this.dispatchResult(fatData);
                }
            } else if (deviceType.equals("02")) {
                // equalsIgnoreCase returns false for a null protocol type, so a device without one
                // matches none of the protocol branches and its packets are dropped.
                if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(this.deviceInfo.getProtocolType())) {
                    if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristicUUID)) {
                        Logger3.printLog(this,
                            "Fat(Generic_fat) measure data...",
                            3);
                        // Only WEIGHT_MEASURE_UUID is handled for generic fat, and each packet is
                        // dispatched at once with no second packet to merge.
                        this.weightA2Data = IntBytes.parseGenericFatData(measureData);
                        this.weightA2Data.y(this.deviceInfo.getDeviceSn());
                        this.weightA2Data.u(this.deviceInfo.getBroadcastID());
                        this.weightA2Data.w(this.deviceInfo.getDeviceId());
                        this.dispatchResult(this.weightA2Data);
                    }
                } else if (ProtocolType.A3.toString().equalsIgnoreCase(this.deviceInfo.getProtocolType()) || ProtocolType.A3_1.toString().equalsIgnoreCase(this.deviceInfo.getProtocolType())) {
                    // Every A3 and A3_1 branch below dispatches a WeightData_A3, whichever
                    // characteristic the data came on, so listeners of these devices receive one
                    // type from this parser.
                    if (BleConstants.A3_WEIGHT_MEASURE_UUID.equals(characteristicUUID)) {
                        this.weightA3Data = IntBytes.parseWeightDataA3(measureData);
                        if (this.weightA3Data != null) {
                            this.weightA3Data.v(this.deviceInfo.getDeviceSn());
                            this.weightA3Data.q(this.deviceInfo.getBroadcastID());
                            this.weightA3Data.t(this.deviceInfo.getDeviceId());
                            String logInfo = "Weight(A3) measure data-has append measurement ?" + this.weightA3Data.g() + ";impedance=" + this.weightA3Data.b();
                            Logger3.printLog(this, logInfo, 1);

                            double impedance = this.weightA3Data.b();
                            boolean hasAppendMeasurement = this.weightA3Data.g();

                            // with an impedance and an appended measurement, the result comes with the follow-up packet
                            boolean buildMeasurementDataDirectly = true;
                            // For example, impedance 500 with hasAppendMeasurement true defers the
                            // result; impedance 0 with true, or 500 with false, dispatches now.
                            if (impedance > 0 && hasAppendMeasurement) {
                                buildMeasurementDataDirectly = false;
                            }
                            if (buildMeasurementDataDirectly) {
                                Logger3.printLog(this,
                                    "no append measure data,return measure data from 0x8a24",
                                    1);
                                // weightA3Data stays stored in both cases, ready for an
                                // A3_APPEND_MEASURE_UUID packet.
                                this.dispatchResult(this.weightA3Data);
                            } else
                                Logger3.printLog(this,
                                    "has append measure data,wait for 0x8a22",
                                    1);

                        }
                    } else if (BleConstants.A3_APPEND_MEASURE_UUID.equals(characteristicUUID)) {
                        // Merges with the stored A3 packet from A3_WEIGHT_MEASURE_UUID; without
                        // one, the append packet is only logged as a warning.
                        if (this.weightA3Data == null) {
                            printLogMessage(buildLogMessage(this.getDeviceMacAddress(),
                                "failed to parse append measure data,no weight data...",
                                com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
                            return;
                        }
                        String logInfo = "Weight(A3) measure data-has fat data ?" + this.weightA3Data.g() + ";";
                        Logger3.printLog(this, logInfo, 3);
                        // wd comes from parseFatDataA3 given the stored A3 reading and this append
                        // packet.
                        WeightData_A3 wd = IntBytes.parseFatDataA3(this.weightA3Data, measureData);
                        wd.v(this.deviceInfo.getDeviceSn());
                        wd.q(this.deviceInfo.getBroadcastID());
                        wd.t(this.deviceInfo.getDeviceId());
                        Logger3.printLog(this,
                            "return measure data from 0x8a22",
                            1);
                        // The stored reading's g() and a() decide delivery: g() true and a() above
                        // zero dispatch wd; an a() of 0, for example, sends it to the warning
                        // below instead.
                        boolean callbackPermission = this.weightA3Data.g() && this.weightA3Data.a() > 0;
                        if (callbackPermission)
                            this.dispatchResult(wd);
                        else {
                            StringBuilder data = new StringBuilder();
                            data.append("no permission to callback the same weight data >>");
                            data.append(wd.e());
                            data.append("; utc=").append(wd.d());
                            // deviceInfo was checked non-null at the top, so reading its mac
                            // directly here gives the same value as getDeviceMacAddress.
                            printLogMessage(buildLogMessage(this.deviceInfo.getMacAddress(),
                                data.toString(),
                                com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
                        }
                    } else if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristicUUID)) {
                        // Packets on the A2 weight characteristic go through the A2 parser and,
                        // when dispatched, are first copied into a new WeightData_A3; the parse
                        // stays in weightA2Data for a later FAT_MEASURE_UUID packet.
                        this.weightA2Data = IntBytes.parseWeightDataA2(measureData);
                        if (this.weightA2Data != null && !this.weightA2Data.n()) {
                            Logger3.printLog(this,
                                "Weight(A3) measure data-no fat data",
                                3);
                            // This local shadows the weightA3Data field, which stays untouched, so
                            // the append branch never sees this object.
                            WeightData_A3 weightA3Data = new WeightData_A3();
                            weightA3Data.s(this.weightA2Data.f());
                            weightA3Data.L(this.weightA2Data.k());
                            weightA3Data.x(this.weightA2Data.i());
                            weightA3Data.I(this.weightA2Data.j());
                            weightA3Data.y(weightA3Data.c(this.weightA2Data.g()));
                            weightA3Data.N(weightA3Data.f(this.weightA2Data.m()));
                            weightA3Data.v(this.deviceInfo.getDeviceSn());
                            weightA3Data.q(this.deviceInfo.getBroadcastID());
                            weightA3Data.t(this.deviceInfo.getDeviceId());
                            this.dispatchResult(weightA3Data);
                        }
                    } else if (BleConstants.FAT_MEASURE_UUID.equals(characteristicUUID)) {
                        Logger3.printLog(this,
                            "Weight(A2) measure data-has fat data",
                            3);
                        // With no stored A2 reading the copy below is skipped, and the result gets
                        // only the values from fatData and deviceInfo.
                        WeightData_A2 fatData = IntBytes.parseFatDataA2(this.weightA2Data, measureData);
                        WeightData_A3 weightA3Data = new WeightData_A3();
                        if (this.weightA2Data != null) {
                            weightA3Data.s(this.weightA2Data.f());
                            weightA3Data.L(this.weightA2Data.k());
                            weightA3Data.x(this.weightA2Data.i());
                            weightA3Data.I(this.weightA2Data.j());
                            weightA3Data.y(weightA3Data.c(this.weightA2Data.g()));
                            weightA3Data.N(weightA3Data.f(this.weightA2Data.m()));
                        }

                        weightA3Data.j(fatData.b());
                        weightA3Data.n(fatData.c());
                        weightA3Data.o(fatData.d());
                        weightA3Data.p(fatData.e());
                        weightA3Data.A(fatData.h());
                        weightA3Data.v(this.deviceInfo.getDeviceSn());
                        weightA3Data.q(this.deviceInfo.getBroadcastID());
                        weightA3Data.t(this.deviceInfo.getDeviceId());
                        this.dispatchResult(weightA3Data);
                    }
                }
            } else if (deviceType.equals("08")) {
                // Blood pressure uses BloodPressureParser instead of IntBytes; as with the other
                // simple types, the UUID is not checked.
                BloodPressureData bloodPressureData = BloodPressureParser.parse(measureData);
                bloodPressureData.f(this.deviceInfo.getDeviceSn());
                bloodPressureData.b(this.deviceInfo.getBroadcastID());
                bloodPressureData.d(this.deviceInfo.getDeviceId());
                this.dispatchResult(bloodPressureData);
            } else if (deviceType.equals("09")) {
                BloodOxygenData bloodOxygenData = IntBytes.parseBloodOxygenData(measureData);
                // Only device id and sn are passed here; blood-oxygen results are given no
                // broadcast id.
                bloodOxygenData.setDeviceId(this.deviceInfo.getDeviceId());
                bloodOxygenData.setDeviceSn(this.deviceInfo.getDeviceSn());
                this.dispatchResult(bloodOxygenData);
            }
        }



    }

    public DeviceDataParser(String mac, BaseCallback listener) {
    }

}
