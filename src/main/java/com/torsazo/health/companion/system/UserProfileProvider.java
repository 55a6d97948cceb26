package com.torsazo.health.companion.system;

import android.content.Context;
import android.text.TextUtils;

import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.health.common.data.pojo.DataType;

import app.core.BaseAccountUtil;
import app.core.DataManager;
import app.core.FeatureRelations;
import app.core.UserInfo2;
import app.core.UserManager;

/**
 * The health screens' view of the signed-in user: the health profile (height, daily step goal),
 * the current watch and which of its features record which health data.
 */
public class UserProfileProvider {
    private static final UserProfileProvider INSTANCE = new UserProfileProvider();

    /** The profile values the health screens use; height in centimetres, 0 when unknown. */
    public static class UserProfile {
        public float height;
        public int dailyStepGoal;
    }

    public static UserProfileProvider getInstance() {
        return INSTANCE;
    }

    public UserProfile getUserProfile(Context context) {
        UserProfile profile = new UserProfile();
        UserInfo2 info = UserManager.getUserInfo();
        if (!TextUtils.isEmpty(info.height)) {
            try {
                profile.height = Float.parseFloat(info.height);
            } catch (NumberFormatException e) {
                profile.height = 0f;
            }
        }
        profile.dailyStepGoal = UserManager.getStepTarget();
        return profile;
    }

    public UserProfile getUserInfo(Context context) {
        return getUserProfile(context);
    }

    /**
     * The paired watch, or null when none is paired.
     */
    public WearDevices.Device getCurrentDevice(Context context) {
        String model = CompanionSetting.getWearModel();
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        return new WearDevices.Device(CompanionSetting.getWearDeviceId(context), model);
    }

    /**
     * Which device types record which feature. The table comes with the health cloud's settings,
     * which the phone does not hold, so it is empty and no feature counts as missing.
     */
    public FeatureRelations getFeatureRelations(Context context) {
        return new FeatureRelations();
    }

    public boolean isGuest() {
        return BaseAccountUtil.isGuest();
    }

    /** A guest has no profile to open. */
    public boolean isProfileHidden() {
        return isGuest();
    }

    public void openProfile(Context context) {
        WearableUiUtils.openProfile(context, null);
    }

    /**
     * Syncs the profile values kept as health data (sex, birthday, height, weight) of the user.
     */
    public void syncUserProfile(String userId, String sessionToken, boolean force) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        long now = System.currentTimeMillis();
        DataManager.getInstance().syncData(0, now, DataType.InfoGender);
        DataManager.getInstance().syncData(0, now, DataType.InfoBirthday);
        DataManager.getInstance().syncData(0, now, DataType.InfoHeight);
        DataManager.getInstance().syncData(0, now, DataType.InfoWeight);
    }
}
