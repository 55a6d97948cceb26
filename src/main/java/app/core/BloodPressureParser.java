/*
 * Decodes a blood-pressure packet into a BloodPressureData. The packet starts with a flag byte,
 * then has three fixed 2-byte readings at offsets 1, 3 and 5, then optional fields whose presence
 * the flag bits mark. The optional fields follow in a fixed order: timestamp, pulse rate, user id,
 * measurement status. A running offset moves past each field that is present, so a field's
 * position depends on which earlier flags are set.
 */
package app.core;

import com.calrovia.ble.bean.BloodPressureData;

public class BloodPressureParser extends BaseDataHandler {
    public static BloodPressureData parse(byte[] data) {
        // Null or empty input gives null. Any other array must hold the 7 fixed bytes plus every
        // flagged field, or System.arraycopy throws.
        if (data == null || data.length == 0) {
            return null;
        }
        BloodPressureData bloodPressureData = new BloodPressureData();
        int flagBits = data[0];
        byte[] diastolicByte = new byte[2];
        System.arraycopy(data, 1, diastolicByte, 0, diastolicByte.length);
        int diastolic = ByteUtils3.toUnsignedShort(diastolicByte);
        bloodPressureData.k(diastolic);

        byte[] systolicByte = new byte[2];
        System.arraycopy(data, 3, systolicByte, 0, systolicByte.length);
        int systolic = ByteUtils3.toUnsignedShort(systolicByte);
        bloodPressureData.g(systolic);

        byte[] meanByte = new byte[2];
        System.arraycopy(data, 5, meanByte, 0, meanByte.length);
        int mean = ByteUtils3.toUnsignedShort(meanByte);
        bloodPressureData.h(mean);

        // Only the low five bits are tested, so the sign that data[0] picks up when widened to int
        // does not affect them.
        boolean isKPaUnit = (flagBits & 0x01) == 0x01;
        boolean hasTimeStamp = (flagBits & 0x02) == 0x02;
        boolean hasPulseRate = (flagBits & 0x04) == 0x04;
        boolean hasUserId = (flagBits & 0x08) == 0x08;
        boolean hasMeasurementStatus = (flagBits & 0x10) == 0x10;
        // The unit starts as mmHg and is replaced only when bit 0 is set.
        bloodPressureData.e("mmHg");
        if (isKPaUnit) {
            bloodPressureData.e("kPa");
        }
        // Example: flags 0x06 puts the 7-byte timestamp at 7..13 and the pulse rate at 14..15,
        // which leaves pos at 16 for any later field.
        int pos = 7;
        if (hasTimeStamp) {
            byte[] byteArray = new byte[7];
            System.arraycopy(data, pos, byteArray, 0, byteArray.length);
            PacketFactory packetFactory = new PacketFactory(byteArray);
            bloodPressureData.n(packetFactory.getDate());
            bloodPressureData.c(packetFactory.getTime());
            pos = pos + 7;
        }
        if (hasPulseRate) {
            byte[] pulseRateByte = new byte[2];
            System.arraycopy(data, pos, pulseRateByte, 0, pulseRateByte.length);
            int pulseRate = ByteUtils3.toUnsignedShort(pulseRateByte);
            bloodPressureData.j(pulseRate);
            pos = pos + 2;
        }
        if (hasUserId) {
            int unsignedByte = ByteUtils3.toUnsignedByte(data[pos]);
            pos++;
            bloodPressureData.m(unsignedByte);
        }
        if (hasMeasurementStatus) {
            byte[] statusByte = new byte[2];
            System.arraycopy(data, pos, statusByte, 0, statusByte.length);
            PulseReader pulseReader = new PulseReader(statusByte);
            bloodPressureData.i(pulseReader);
        }
        return bloodPressureData;
    }
}
