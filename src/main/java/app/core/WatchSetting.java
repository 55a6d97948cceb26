/*
 * JSON-serializable snapshot of a watch's settings, filled from a SettingProto.Setting message by
 * fromSetting. Each section of the message maps to a nested JsonBean class whose fields copy the
 * message's values one to one: upgrade, safe areas, class-forbid schedules with their periods and
 * weekdays, more settings, location reporting and auto boot. wifi holds the string form of the
 * message's wifi value. fromSetting sets every field and creates each nested object and list, even
 * when the message has no items.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.SettingProto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WatchSetting implements JsonBean {

    public String kidsId;
    public String wifi;
    public UpgradeSetting upgrade;
    /**
     * Filled in the same order as the message's safe-area list, and empty when the message has
     * none.
     */
    public List<SafeArea> safeArea;
    public List<ClassForbid> classForbid;
    public MoreSettings moreSettings;
    public LocationSetting locationSetting;
    public AutoBootSetting autoBootSetting;

    public static class UpgradeSetting implements JsonBean {
        public boolean autoUpgrade;
        public boolean onlyWifi;
    }

    public static class SafeArea implements JsonBean {
        public int distance;
        public double lat;
        public double lng;
        public String title;

        /**
         * Equality looks only at title, so two areas with the same title but different distance or
         * coordinates compare equal. This affects list methods such as contains, indexOf and
         * remove.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof SafeArea &&
                    Objects.equals(title, ((SafeArea) obj).title);
        }
    }

    public static class ClassForbid implements JsonBean {
        public static class ForbidPeriod implements JsonBean {
            public String time;
            public String title;
        }
        public boolean enabled;
        public List<ForbidPeriod> period;
        public List<Integer> weekday;
    }

    public static class MoreSettings implements JsonBean {
        public boolean rejectStrangers;
        public boolean reserveEmergencyPower;
        public boolean reportPositionWhenShutdown;
        public boolean reportPositionWhenCalling;
        public boolean autoAlarmWhenWatchOff;
        public boolean autoAnswer;
        public boolean hideDialPlate;
    }

    public static class LocationSetting implements JsonBean {
        public boolean location;
        public int duration;
        public String period;
        public List<Integer> weekday;
    }

    public static class AutoBootSetting implements JsonBean {
        public boolean autoBoot;
        public String bootTime;
        public String shutdownTime;
    }

    public static WatchSetting fromSetting(SettingProto.Setting setting) {
        // For an unset submessage, protobuf getters return its default instance, so the values
        // below come out false, 0 or empty instead of failing.
        WatchSetting watchSetting = new WatchSetting();
        // kidsId
        watchSetting.kidsId = setting.getKidsId();

        //wifi
        watchSetting.wifi = setting.getWifi().toString();

        //upgrade
        watchSetting.upgrade = new UpgradeSetting();
        watchSetting.upgrade.autoUpgrade = setting.getUpgrade().getAutoUpgrade();
        watchSetting.upgrade.onlyWifi = setting.getUpgrade().getOnlyWifi();

        // safeArea
        watchSetting.safeArea = new ArrayList<>();
        // Each message area becomes a new SafeArea, keeping the message's order.
        for (SettingProto.Area area : setting.getSafeAreaList()) {
            SafeArea safeArea = new SafeArea();
            safeArea.distance = area.getDistance();
            safeArea.lat = area.getLat();
            safeArea.lng = area.getLng();
            safeArea.title = area.getTitle();
            watchSetting.safeArea.add(safeArea);
        }

        // classForbid
        watchSetting.classForbid = new ArrayList<>();
        for (SettingProto.Time time : setting.getClassForbidList()) {
            ClassForbid classForbid = new ClassForbid();
            classForbid.enabled = time.getEnabled();
            classForbid.period = new ArrayList<>();
            // Periods are copied into new ForbidPeriod objects, keeping their order within each
            // schedule.
            for (SettingProto.Period period : time.getPeriodList()) {
                ClassForbid.ForbidPeriod testPeriod = new ClassForbid.ForbidPeriod();
                testPeriod.time = period.getTime();
                testPeriod.title = period.getTitle();
                classForbid.period.add(testPeriod);
            }
            // weekday keeps the list the message returns rather than a copy. Protobuf getters
            // return an unmodifiable list, unlike the ArrayList built for the location weekdays.
            classForbid.weekday = time.getWeekdayList();
            watchSetting.classForbid.add(classForbid);
        }

        // moreSettings
        watchSetting.moreSettings = new MoreSettings();
        watchSetting.moreSettings.rejectStrangers = setting.getMoreSettings().getRejectStrangers();
        watchSetting.moreSettings.reserveEmergencyPower = setting.getMoreSettings().getReserveEmergencyPower();
        watchSetting.moreSettings.reportPositionWhenShutdown = setting.getMoreSettings().getReportPositionWhenShutdown();
        watchSetting.moreSettings.reportPositionWhenCalling = setting.getMoreSettings().getReportPositionWhenCalling();
        watchSetting.moreSettings.autoAlarmWhenWatchOff = setting.getMoreSettings().getAutoAlarmWhenWatchOff();
        watchSetting.moreSettings.autoAnswer = setting.getMoreSettings().getAutoAnswer();
        watchSetting.moreSettings.hideDialPlate = setting.getMoreSettings().getHideDialPlate();

        //locationSetting
        watchSetting.locationSetting = new LocationSetting();
        watchSetting.locationSetting.duration = setting.getLocationSetting().getDuration();
        watchSetting.locationSetting.location = setting.getLocationSetting().getLocation();
        watchSetting.locationSetting.period = setting.getLocationSetting().getPeriod();
        watchSetting.locationSetting.weekday = new ArrayList<>();
        // The location weekdays are copied into a new ArrayList, so this list can be changed
        // without touching the message.
        watchSetting.locationSetting.weekday.addAll((setting.getLocationSetting().getWeekdayList()));

        //autoBootSetting
        watchSetting.autoBootSetting = new AutoBootSetting();
        watchSetting.autoBootSetting.autoBoot = setting.getAutoBootSetting().getAutoBoot();
        watchSetting.autoBootSetting.bootTime = setting.getAutoBootSetting().getBootTime();
        watchSetting.autoBootSetting.shutdownTime = setting.getAutoBootSetting().getShutdownTime();

        return watchSetting;
    }
}
