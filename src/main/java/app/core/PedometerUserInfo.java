/*
 * Holds a pedometer user's profile, goals and unit settings, and packs chosen fields into byte
 * arrays for the device. encodeBasicInfo, encodeAthleteInfo and encodeTargetSteps each write a
 * leading constant byte, a flag byte saying which optional fields follow, and those fields packed
 * back to back, so a field's offset depends on which earlier ones were present. encodeUserInfo
 * instead writes a fixed sequence with fallback bytes. Only the two heart-rate pause times are
 * read and written under the object's lock; every other field is plain and public.
 */
package app.core;

import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PedometerUserInfo {

    public float weight;
    public int age;
    public int athleteActivityLevel;
    public String broadcastId;
    public String deviceId;
    public float height;
    public HourSystem hourSystem;
    public boolean athlete;
    public LengthUnit lengthUnit;
    @Deprecated
    public String memberId;
    public float stride;
    public PedometerTargetState targetState;
    @Deprecated
    public byte unit;
    public SexType userGender;
    public int weekStart;
    public float weekTargetCalories;
    public int weekTargetSteps;
    public byte productUserNumber;
    public float weekTargetDistance;
    public float weekTargetExerciseAmount;
    public String weightUnit;
    public String macAddress;
    @Deprecated
    public int previousDeviceSteps;
    @Deprecated
    public boolean clearData;
    public boolean enableHeartRateDetect;
    public String disableDetectStartTime;
    public String disableDetectEndTime;
    /** The span of the week target the pedometer reports (UTC seconds). */
    public float startUtc;
    public float endUtc;
    public String productModel;

    public PedometerUserInfo() {
        // Frames put this number in their user slot, so it starts at 1 rather than 0.
        productUserNumber = 1;
    }

    public void setDisableDetectEndTime(String disableDetectEndTime) {
        // Synchronized together with the matching getter so a reader on another thread sees the
        // latest value.
        synchronized (this) {
            this.disableDetectEndTime = disableDetectEndTime;
        }
    }

    public void setDisableDetectStartTime(String disableDetectStartTime) {
        synchronized (this) {
            this.disableDetectStartTime = disableDetectStartTime;
        }
    }

    public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
        this.enableHeartRateDetect = enableHeartRateDetect;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPreviousDeviceSteps(int previousDeviceSteps) {
        this.previousDeviceSteps = previousDeviceSteps;
    }

    public void setProductUserNumber(byte productUserNumber) {
        this.productUserNumber = productUserNumber;
    }

    public void setStartUtc(float startUtc) {
        this.startUtc = startUtc;
    }

    public void setEndUtc(float endUtc) {
        this.endUtc = endUtc;
    }

    public void setTargetState(PedometerTargetState targetState) {
        this.targetState = targetState;
    }

    public void setUserGender(SexType userGender) {
        this.userGender = userGender;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    public void setWeekTargetCalories(float weekTargetCalories) {
        this.weekTargetCalories = weekTargetCalories;
    }

    public void setWeekTargetDistance(float weekTargetDistance) {
        this.weekTargetDistance = weekTargetDistance;
    }

    public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
        this.weekTargetExerciseAmount = weekTargetExerciseAmount;
    }

    public void setWeekTargetSteps(int weekTargetSteps) {
        this.weekTargetSteps = weekTargetSteps;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public byte[] encodeBasicInfo() {
        // Eighteen bytes: leading byte, flag byte, unit byte, user number, then up to seven bytes
        // of weight, height and age; unused tail bytes stay zero.
        byte[] userInfos = new byte[2 + 16];
        userInfos[0] = 5;
        userInfos[2] = 0;
        // Unit bits: 0x08 means 12-hour time and 0x04 means miles; any other setting leaves the
        // bit clear.
        if (this.hourSystem == HourSystem.HOUR_12) {
            userInfos[2] |= 0x08;
        }
        if (this.lengthUnit == LengthUnit.MILE) {
            userInfos[2] |= 0x04;
        }
        byte validByte = 0x00;
        byte[] value4Bytes = null;
        int offset = 3;

        // The user number always sits at index 3 here, ahead of every optional field.
        userInfos[offset++] = this.productUserNumber;

        // Weight is sent only when positive, as four bytes, and marked with flag 0x02.
        if (this.weight > 0.0f) {
            value4Bytes = MeasurementBytes.floatToBytes(this.weight);
            validByte |= 0x02;
            userInfos[offset++] = value4Bytes[0];
            userInfos[offset++] = value4Bytes[1];
            userInfos[offset++] = value4Bytes[2];
            userInfos[offset++] = value4Bytes[3];
        }

        // Height takes two bytes under flag 0x08 and age one byte under 0x40, each packed straight
        // after whatever precedes it. Example: weight 0, height set, age 30 puts height at 4-5,
        // age at 6 and flags 0x49.
        if (this.height > 0.0f) {
            value4Bytes = MeasurementBytes.floatToShortBytes(this.height);
            validByte |= 0x08;
            userInfos[offset++] = value4Bytes[0];
            userInfos[offset++] = value4Bytes[1];
        }

        if (this.age > 0) {
            validByte |= 0x40;
            userInfos[offset++] = (byte) this.age;
        }
        // Bit 0x01 is set on every frame, even when no optional field is present.
        validByte |= 0x01;
        userInfos[1] = validByte;
        return userInfos;
    }

    public byte[] encodeUserInfo() {
        // Writes eleven bytes: command, age, sex, four weight bytes and four height bytes; the
        // final copy drops the nine unused buffer bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) PacketProfile.PUSH_M5_USER_INFO.getCommndValue());
        byteBuffer.put((byte) this.age);
        // Any gender other than MALE, including null, is sent as 0.
        byteBuffer.put((byte) (this.userGender == SexType.MALE ? 1 : 0));
        // Fallback bytes sent when weight or height is zero or negative.
        byte[] valuesByte = new byte[] { (byte) 0xFF, 0x00, 0x02, 0x58 };
        byte[] heightBytes = new byte[] { (byte) 0xFE, 0x00, 0x00, (byte) 0xAF };
        if (this.weight > 0.0f) {
            float w = this.weight;
            // Weight is clamped to 5-300 before encoding, so 350 is sent as 300 and 2 as 5.
            if (w > 300.0f) {
                w = 300.0f;
            } else if (w < 5.0f) {
                w = 5.0f;
            }
            // Both measurements go through encodeFloat then intToBytes, unlike encodeBasicInfo,
            // which uses floatToBytes and floatToShortBytes.
            int v = MeasurementBytes.encodeFloat(w);
            valuesByte = MeasurementBytes.intToBytes(v);
        }
        if (this.height > 0.0f) {
            float h = this.height;
            // Height is clamped the same way to 0.5-3.0.
            if (h > 3.00f) {
                h = 3.00f;
            } else if (h < 0.50f) {
                h = 0.50f;
            }
            int v = MeasurementBytes.encodeFloat(h);
            heightBytes = MeasurementBytes.intToBytes(v);
        }
        byteBuffer.put(valuesByte);
        byteBuffer.put(heightBytes);
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDisableDetectEndTime() {
        synchronized (this) {
            return disableDetectEndTime;
        }
    }

    public String getDisableDetectStartTime() {
        synchronized (this) {
            return disableDetectStartTime;
        }
    }

    public float getHeight() {
        return this.height;
    }

    public String getProductModel() {
        return this.productModel;
    }

    /**
     * MALE gives 1, or 3 for athlete data; FEMALE gives 2, or 4; any other value, null included,
     * gives 1.
     */
    public final int resolveSexCode(SexType sexType, boolean isAthleteData) {
        int sexCode = 1;
        if (sexType == SexType.MALE) {
            sexCode = (isAthleteData ? 3 : 1);
        } else if (sexType == SexType.FEMALE) {
            sexCode = (isAthleteData ? 4 : 2);
        }
        return sexCode;
    }

    public PedometerTargetState getTargetState() {
        return this.targetState;
    }

    public byte[] encodeUnits() {
        // Same leading byte and unit bits as encodeBasicInfo, but a zero flag byte and no user
        // fields.
        byte[] setUnit = new byte[3];
        setUnit[0] = 5;
        setUnit[1] = 0;
        if (this.hourSystem == HourSystem.HOUR_12) {
            setUnit[2] |= 0x08;
        }
        if (this.lengthUnit == LengthUnit.MILE) {
            setUnit[2] |= 0x04;
        }
        return setUnit;
    }

    public byte[] encodeAthleteInfo() {
        // Eleven bytes with leading byte 4 and a fixed 100 in byte 2; user number at 3, then up to
        // three optional one-byte fields.
        byte[] userInfos = new byte[2 + 9];
        userInfos[0] = 4;
        userInfos[2] = (byte) 100;
        byte validByte = 0x00;
        byte[] value4Bytes = null;
        int offset = 3;

        userInfos[offset++] = this.productUserNumber;
        // The sex code is written only for MALE or FEMALE, flagged 0x02.
        if (userGender == SexType.MALE || userGender == SexType.FEMALE) {
            validByte |= 0x02;
            int sexCode = resolveSexCode(userGender, this.athlete);
            userInfos[offset++] = (byte) sexCode;
        }
        // Activity level must be 1-5 (flag 0x04) and week start 1 or 2 (flag 0x10); out-of-range
        // values are omitted rather than rejected. Example: female athlete, level 3, week start 1
        // gives bytes 4, 3, 1 and flags 0x17.
        if (athleteActivityLevel > 0 && athleteActivityLevel < 6) {
            validByte |= 0X04;
            userInfos[offset++] = (byte) this.athleteActivityLevel;
        }
        if (weekStart == 1 || weekStart == 2) {
            validByte |= 0X10;
            userInfos[offset++] = (byte) weekStart;
        }
        validByte |= 0x01;
        userInfos[1] = validByte;
        return userInfos;
    }

    public byte[] encodeTargetSteps() {
        // Nineteen bytes with the user number at index 2, not 3 as in the other frames; steps, if
        // positive, take bytes 3-6.
        byte[] userInfos = new byte[2 + 17];
        userInfos[0] = 8;
        userInfos[2] = this.productUserNumber;
        byte validByte = 0;
        if (this.weekTargetSteps > 0) {
            validByte |= 0x02;
            validByte |= 0x01;
            byte[] weekStepBytes = IntBytes.toBytes(this.weekTargetSteps);
            int offset = 3;
            userInfos[offset++] = weekStepBytes[0];
            userInfos[offset++] = weekStepBytes[1];
            userInfos[offset++] = weekStepBytes[2];
            userInfos[offset++] = weekStepBytes[3];
        } else {
            // Without a positive step target only bit 0x01 is set and bytes 3 onward stay zero.
            validByte |= 0x01;
        }
        userInfos[1] = validByte;
        return userInfos;
    }

    public float getWeekTargetCalories() {
        return this.weekTargetCalories;
    }

    public float getWeekTargetDistance() {
        return this.weekTargetDistance;
    }

    public float getWeekTargetExerciseAmount() {
        return this.weekTargetExerciseAmount;
    }

    public int getWeekTargetSteps() {
        return this.weekTargetSteps;
    }

    public float getWeight() {
        return this.weight;
    }

    public boolean isClearData() {
        return clearData;
    }

    /**
     * All three of weight, height and age must be positive; encodeBasicInfo instead sends
     * whichever of them are.
     */
    public boolean isValid() {
        return this.weight > 0 && this.height > 0 && this.age > 0;
    }

    public boolean isEnableHeartRateDetect() {
        return enableHeartRateDetect;
    }

    public boolean isUnitValid() {
        // True when either setting is recognised: hourSystem null with lengthUnit MILE passes, and
        // it fails only when neither field holds a listed value.
        return !(this.hourSystem != HourSystem.HOUR_12 && this.hourSystem != HourSystem.HOUR_24 &&
                this.lengthUnit != LengthUnit.KILOMETER && this.lengthUnit != LengthUnit.MILE);
    }

    public boolean isWeekStartValid() {
        // Same 1-or-2 rule encodeAthleteInfo applies before writing week start.
        return this.weekStart == 1 || this.weekStart == 2;
    }

    public boolean hasWeekTargetSteps() {
        // Same test encodeTargetSteps uses to decide whether to include steps.
        return this.weekTargetSteps > 0;
    }

    @Override
    public String toString() {
        return "PedometerUserInfo [deviceId=" + deviceId + ", broadcastId="
                + broadcastId + ", memberId=" + memberId + ", productUserNumber="
                + productUserNumber + ", stride=" + stride + ", height=" + height
                + ", weight=" + weight + ", weekStart=" + weekStart + ", weekTargetSteps="
                + weekTargetSteps + ", weekTargetCalories=" + weekTargetCalories
                + ", weekTargetDistance=" + weekTargetDistance
                + ", weekTargetExerciseAmount=" + weekTargetExerciseAmount
                + ", weightUnit=" + weightUnit + ", unit=" + unit
                + ", lengthUnit=" + lengthUnit + ", hourSystem=" + hourSystem
                + ", age=" + age + ", userGender=" + userGender
                + ", athleteActivityLevel=" + athleteActivityLevel + ", isAthlete="
                + athlete + ", macAddress=" + macAddress + ", targetState="
                + targetState + ", previousDeviceSteps=" + previousDeviceSteps
                + ", isClearData=" + clearData + ", enableHeartRateDetect="
                + enableHeartRateDetect + ", disableDetectStartTime="
                + disableDetectStartTime + ", disableDetectEndTime="
                + disableDetectEndTime + ", productModel=" + productModel
                + "]";
    }

    public void setClearData(boolean isClearData) {
        this.clearData = isClearData;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
