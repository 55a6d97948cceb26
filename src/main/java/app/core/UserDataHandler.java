/*
 * Pushes the signed-in user's profile, step goal and distance unit to the current pedometer
 * through BleState. updateUserInfo sends the profile and, whether that succeeds or fails,
 * continues with updateEncourage, which sends the daily step target and reports to the caller's
 * callback. updateUnit runs on its own and only logs its outcome. Both update methods return
 * without any callback when no device is connected or none is current. updateUserInfo also returns
 * this way when the user has no wwid.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PedometerEncourageType;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;
import com.torsazo.assistant.account.AccountConstant;

import java.util.Calendar;

public class UserDataHandler {
    private static final String TAG = "UserDataHandler";

    /**
     * Delegates directly to updateEncourage.
     */
    public static void syncEncourage(BleState bleState, LsDeviceInfo deviceInfo, OperationCallback callback) {
        updateEncourage(bleState, deviceInfo, callback);
    }

    /**
     * Splits a dot-separated string into exactly three ints, so "1990.5.12" gives {1990, 5, 12}.
     * Empty input, a part count other than three, or a non-numeric part returns the three
     * defaults.
     */
    public static int[] parseVersion(String strVersion, int defaultV1, int defaultV2, int defaultV3) {
        int[] value = new int[]{defaultV1, defaultV2, defaultV3};
        if (TextUtils.isEmpty(strVersion)) {
            return value;
        }
        String[] splitVersion = strVersion.split("\\.");
        if (splitVersion.length != 3) {
            return value;
        }

        try {
            return new int[]{Integer.parseInt(splitVersion[0]), Integer.parseInt(splitVersion[1]),
                    Integer.parseInt(splitVersion[2])};
        } catch (NumberFormatException e) {
            Logger2.error(TAG, "parse number err", e);
            return value;
        }
    }

    public static void updateEncourage(BleState bleState, LsDeviceInfo deviceInfo, final OperationCallback callback) {
        final int encourageValue = UserManager.getStepTarget();
        // A zero or negative goal skips the device write but still reports success, passing the
        // device's MAC address.
        if (encourageValue <= 0) {
            if (callback != null) {
                callback.onSuccess(deviceInfo.getMacAddress());
            }
            return;
        }

        PedometerEncourage pedometerEncourage = new PedometerEncourage(PedometerEncourageType.STEP, true, encourageValue);
        // Relays the device's failure code or success message to the caller's callback when one is
        // given.
        bleState.setPedometerEncourage(deviceInfo.getMacAddress(), pedometerEncourage, new OperationCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                Logger2.log(TAG, "Update encourage fail");
                if (callback != null) {
                    callback.onFailure(code);
                }
            }

            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                Logger2.log(TAG, "Update encourage success");
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public static void updateUnit(Context context, final BleState bleState) {
        if (!DeviceConnectionHolder.getInstance().isConnected()) {
            return;
        }

        final LsDeviceInfo deviceInfo = UpgradeStateStore.getCurrentDevice();
        if (deviceInfo == null) {
            return;
        }
        final String macAddress = deviceInfo.getMacAddress();
        // A metric region gets kilometres and any other region gets miles.
        final LengthUnit finalUnit = RegionUtils.isUnitMetric(context) ? LengthUnit.KILOMETER : LengthUnit.MILE;
        bleState.setLengthUnit(macAddress, finalUnit, new OperationCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                Logger2.logFormat(TAG, "Update unit failure %s for %s", finalUnit, macAddress);
            }

            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                Logger2.logFormat(TAG, "Update unit success %s for %s", finalUnit, macAddress);
            }
        });
    }

    public static void updateUserInfo(final BleState bleState, final OperationCallback callback) {
        if (!DeviceConnectionHolder.getInstance().isConnected()) {
            return;
        }

        final LsDeviceInfo deviceInfo = UpgradeStateStore.getCurrentDevice();
        if (deviceInfo == null) {
            return;
        }

        UserInfo2 userInfo = UserManager.getUserInfo();
        if (TextUtils.isEmpty(userInfo.wwid)) {
            return;
        }

        PedometerUserInfo pedometerUserInfo = new PedometerUserInfo();

        // Casting to byte keeps only the low eight bits of the hash, so the number falls in
        // -128..127.
        pedometerUserInfo.setProductUserNumber((byte) userInfo.wwid.hashCode());

        BodyMeasure bodyMeasure = new BodyMeasure();

        float[] measure = bodyMeasure.getHeightValues();
        // The first element is taken as centimetres, so 175 becomes 1.75 below.
        float heightCm = measure[0];

        pedometerUserInfo.setWeight(bodyMeasure.getWeight());
        pedometerUserInfo.setHeight(heightCm / 100); // The pedometerUserInfo uses meter as height unit

        // Set age of user
        String birthday = userInfo.birthday;
        if (!TextUtils.isEmpty(birthday)) {
            // Only the year part is used, so age is the current year minus the birth year,
            // ignoring month and day. A birthday not in year.month.day form falls back to 1989.
            int[] version = parseVersion(birthday, 1989, 1, 1);
            int age = version[0];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            pedometerUserInfo.setAge(calendar.get(Calendar.YEAR) - age);
        }

        // Any sex value other than MALE's ordinal is sent as FEMALE.
        pedometerUserInfo.setUserGender(userInfo.sex == AccountConstant.Sex.MALE.ordinal() ? SexType.MALE : SexType.FEMALE);
        pedometerUserInfo.setWeekStart(1);
        //Set target
        pedometerUserInfo.setWeekTargetSteps(UserManager.getStepTarget() * 7);
        pedometerUserInfo.setTargetState(PedometerTargetState.STEP);
        //Set device id, mac address
        pedometerUserInfo.setMacAddress(deviceInfo.getMacAddress());
        pedometerUserInfo.setDeviceId(deviceInfo.getDeviceId());

        // Both branches continue to syncEncourage. A failed profile write is therefore only
        // logged, and the caller hears just the step-goal result.
        bleState.setPedometerUserInfo(deviceInfo.getMacAddress(), pedometerUserInfo, new OperationCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                Logger2.log(TAG, "Update user info fail");
                syncEncourage(bleState, deviceInfo, callback);

            }

            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                Logger2.log(TAG, "Update user info success");
                syncEncourage(bleState, deviceInfo, callback);
            }
        });
    }
}
