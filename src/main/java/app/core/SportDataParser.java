/*
 * Turns the data string of a received packet into filled model objects. decodeObject builds an
 * instance of the requested class by reflection, compares the class by identity, and passes the
 * instance to one apply method together with a ConfigMap fetched by name from a new ConfigBundle.
 * buildDataList does the same for per-time pedometer records and returns a list. Each apply method
 * pulls named fields with ParamReader.readString and repeating rows with ParamReader.readRows,
 * converts them with the parseInt, parseLong, parseFloat and parseBoolean helpers, and copies the
 * device and broadcast ids from LsDeviceInfo. Several methods call advance, shift or
 * setFieldLength on the map ahead of the reads that follow. The sport parsers share one sequence:
 * pause count, pause rows, totals, then alternating StateEntry segments.
 */
package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;
import com.calrovia.ble.bean.constant.FlashInfoType;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动数据解析器
 * 按运动类型解析各种运动数据和设备配置数据
 */
public class SportDataParser {

    /**
     * 解析游泳数据
     * 将解析到的游泳数据设置到数据对象中
     *
     * @param target 目标游泳数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applySwimmingData(SwimmingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 开始时间（UTC时间戳）
        target.setStartUtc(parseInt(ParamReader.readString(data, cfg, "startUtc")));
        // 结束时间（UTC时间戳）
        target.setEndUtc(parseInt(ParamReader.readString(data, cfg, "endUtc")));
        // 总时长
        target.setTotalTime(parseInt(ParamReader.readString(data, cfg, "totalTime")));
        // 游泳圈数
        target.setLaps(parseInt(ParamReader.readString(data, cfg, "laps")));
        // 总卡路里（0.1卡路里单位，需要转换）
        target.setTotalCalories(0.1f * parseInt(ParamReader.readString(data, cfg, "totalCalories")));
        // 广播ID（设备标识）
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());
    }

    /**
     * 解析排球数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyVolleyballData(VolleyballData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // A result of -1 returns before anything is written, so the volleyball object keeps every
        // value it was built with, including unset ids and no state segments. Any other count goes
        // on, and that includes 0 when the field is empty or unparseable.
        if (pauseTimes == -1) return;
        // The pause count is doubled before it is handed to cfg, so three pauses pass 6. This call
        // comes before readRows, and the scalar fields below are read only after both.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);
        
        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Only bits 16 to 23 are tested. The total is dropped only when all eight of them are set.
        // For example 0xFF0012 is dropped and setTotalSteps is never called, while 1200 (0x4B0) is
        // stored unchanged.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // The int literal 0xFFFF0000 is negative, so in this long AND it widens to
        // 0xFFFFFFFFFFFF0000. The cast back to int keeps the low 32 bits for the comparison. A raw
        // 4294901760 (0xFFFF0000) is dropped, while 1234 passes and is stored as 123.4.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // Bit 15 marks the speed as unusable. Any raw value with it set, such as 0x8000 or 0xFFFF,
        // leaves maxSpeed unset. A raw 350 passes and is stored as 3.5.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The same bit-15 test is applied on its own, so the average speed can be stored while the
        // maximum is skipped, or the other way round. A raw 125 becomes 1.25.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // Distance uses the same widened 0xFFFF0000 mask as calories. A value that passes is
        // narrowed to int with no scaling, so 5230 stays 5230.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());
        
        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            // Segments use only the first column of each pause row. The first timestamp opens the
            // first segment, and each later row closes the current segment and opens the next.
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // The loop starts at 1, so n rows give n-1 segments and a single row gives none.
            // Timestamps 100, 160, 200, 260 give 100-160 with type 1, 160-200 with type 0, and
            // 200-260 with type 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                // The type alternates with the row index and always starts at 1 for the first
                // segment.
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                // The end of this segment becomes the start of the next, so the segments are
                // contiguous and leave no gaps.
                startTime = endTime;
            }
        }
    }

    /**
     * 解析瑜伽数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyYogaData(YogaData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // When the count is -1, nothing below runs. The yoga object then gets no totals and no
        // device or broadcast id either.
        if (pauseTimes == -1) return;
        // The doubled count, for example 4 for two pauses, is passed before readRows and before
        // every field read that follows. The other sport parsers here keep the same order.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are kept unless bits 16 to 23 are all set. So 0x00FF00 is stored and 0xFF0000 is
        // not.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // Calories come from parseLong. It throws on non-numeric text where the parseInt reads
        // around it would return 0. A passing raw 800 is stored as 80.0.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // Speeds are scaled by 0.01 only when bit 15 is clear. So 0x8001 is skipped and 420
        // becomes 4.2.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // The masked test runs on the long, and only a passing value is cast to int for storage.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Row 0 only supplies the first start time, and each row from 1 upward ends a segment.
            // Two rows 1000 and 1300 give a single segment of type 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析闹钟配置
     *
     * @param target 目标闹钟配置对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyAlarmSettings(AlarmSettings target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 闹钟总开关
        target.setAlarmSwitch(parseBoolean(ParamReader.readString(data, cfg, "alarmSwitch")));
        // 闹钟数量，-1表示无闹钟
        int alarmNumbers = parseInt(ParamReader.readString(data, cfg, "alarmNumbers"));
        // Returning on -1 leaves the alarm switch already set but the alarm list untouched. A
        // count of 0 still goes on to read rows.
        if (alarmNumbers == -1) return;
        // The alarm count is handed to cfg without doubling, unlike the pause counts in the sport
        // parsers, and always before the row read.
        cfg.advance(alarmNumbers);
        // 读取闹钟列表
        String[][] alarmTimeArray = ParamReader.readRows(data, cfg);
        // A null row table ends parsing here, so setAlarms is never called and the target keeps
        // whatever list it had.
        if (alarmTimeArray == null) return;

        List<AlarmClockData> alarms = new ArrayList<>();
        int len = alarmTimeArray.length;
        AlarmClockData alarmClockData;
        List<WeekDay> weekDayList;
        // The device id is read once outside the loop, and every alarm built below carries the
        // same id.
        String deviceId = deviceInfo.getDeviceId();
        // 跳过第一行，其余为闹钟数据
        for (int i = 1; i < len; i++) {
            // The loop starts at index 1, so a table of n rows yields n-1 alarms. Column 0 of each
            // row is never read. Each alarm row must hold at least eight columns, indexes 0 to 7.
            alarmClockData = new AlarmClockData();
            alarmClockData.setDeviceId(deviceId);
            // 索引1，开关
            alarmClockData.setEnable(parseBoolean(alarmTimeArray[i][1]));
            // 索引2，时间
            alarmClockData.setTime(alarmTimeArray[i][2]);
            // 索引3，重复周
            int weekday = parseInt(alarmTimeArray[i][3]);
            // The repeat field is a weekday bitmask, and each set bit adds one day. 65 (1 + 64)
            // gives MONDAY then SUNDAY, in ascending bit order.
            if (weekday != 0) {
                weekDayList = new ArrayList<>();
                // The bit doubles 1, 2, 4 and so on up to 64, then reaches 128 and ends, so there
                // are seven passes. Bits above 64 are never tested and are ignored.
                for (int bit = 1; bit <= 64; bit <<= 1) {
                    if ((weekday & bit) != 0) {
                        weekDayList.add(toWeekDay(bit));
                    }
                }
            } else {
                // A zero mask stores null rather than an empty list. Code reading the repeat days
                // sees null when no day bit is set.
                weekDayList = null;
            }
            alarmClockData.setRepeatDays(weekDayList);
            // 索引4，震动模式
            alarmClockData.setVibrationMode(toVibrationMode(parseInt(alarmTimeArray[i][4])));
            // 索引5，震动时长
            alarmClockData.setVibrationDuration(parseInt(alarmTimeArray[i][5]));
            // 索引6，震动强度1
            alarmClockData.setVibrationIntensity1(parseInt(alarmTimeArray[i][6]));
            // 索引7，震动强度2
            alarmClockData.setVibrationIntensity2(parseInt(alarmTimeArray[i][7]));
            alarms.add(alarmClockData);
        }
        // The new list, in row order, replaces whatever the target held. It is set even when it
        // ends up empty, as with a single-row table.
        target.setAlarms(alarms);
    }

    /**
     * 解析防丢仪配置
     *
     * @param target 目标防丢仪对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyAntilostSetting(AntilostSetting target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // Only the switch is read. parseBoolean makes it true for the value 1 alone; 0, 2, empty
        // or "null" all give false.
        target.setEnable(parseBoolean(ParamReader.readString(data, cfg, "antilostSwitch")));
    }

    /**
     * 解析Flash信息
     *
     * @param target 目标Flash信息对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     */
    public static void applyFlashInfo(FlashInfo target, String data, ConfigMap cfg) {
        // 开始UTC时间
        target.setStartUtc(ParamReader.readString(data, cfg, "startUtc"));
        // 结束UTC时间
        target.setEndUtc(ParamReader.readString(data, cfg, "endUtc"));
        // 记录条数
        target.setCount(ParamReader.readString(data, cfg, "count"));
        // Flash类型：0蓝牙芯片、1外部flash芯片、2外部mcuflash芯片
        int flashType = parseInt(ParamReader.readString(data, cfg, "flashType"));
        FlashInfoType type;
        // The three string fields above are already set before the type is examined. Any code
        // other than 0, 1 or 2 takes the default branch and returns, so only the type stays unset.
        // The default label comes first but still matches only values no case lists.
        switch (flashType) {
            default:
                return;
            case 0:
                type = FlashInfoType.BLUETOOTH_CHIP;
                break;
            case 1:
                type = FlashInfoType.EXTERNAL_FALSH_CHIP;
                break;
            case 2:
                type = FlashInfoType.EXTERNAL_MCU_FLASH_CHIP;
                break;
        }
        target.setType(type);
    }

    /**
     * 解析心率检测配置
     *
     * @param target 目标心率检测对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyHrDetectionSetting(HrDetectionSetting target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The switch key is passed exactly as spelled. The start and end values below are stored
        // as the raw strings ParamReader returns, with no parsing.
        target.setDetectionEnabled(parseBoolean(ParamReader.readString(data, cfg, "detecttingSwitch")));
        target.setStartDetection(ParamReader.readString(data, cfg, "startDetection"));
        target.setEndDetection(ParamReader.readString(data, cfg, "endDetection"));
    }

    /**
     * 解析久坐配置
     *
     * @param target 目标久坐对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applySedentarySetting(SedentarySetting target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 久坐设置开关
        target.setEnable(parseBoolean(ParamReader.readString(data, cfg, "sedentarySwitch")));
        // 久坐设置数量，-1表示无久坐设置
        int configNumber = parseInt(ParamReader.readString(data, cfg, "sedentaryNumbers"));
        // A count of -1 leaves the enable flag set and the sedentary list untouched.
        if (configNumber == -1) {
            return;
        }
        // The count goes to cfg undoubled and ahead of readRows, the same as the alarm count.
        cfg.advance(configNumber);
        String[][] configArray = ParamReader.readRows(data, cfg);
        // With no rows, setSedentaries is never called.
        if (configArray == null) {
            return;
        }

        List<PedometerSedentaryInfo> sedentaries = new ArrayList<>();
        PedometerSedentaryInfo pedometerSedentaryInfo;
        int lens = configArray.length;
        List<WeekDay> weekDayList;
        // 跳过第一行，其余为久坐设置数据
        for (int i = 1; i < lens; i++) {
            // As with alarms, row 0 is skipped and column 0 is unused. These rows need nine
            // columns, indexes 0 to 8, because they carry both a start time and an end time.
            pedometerSedentaryInfo = new PedometerSedentaryInfo();
            // 索引1，开关
            pedometerSedentaryInfo.setEnableSedentaryReminder(parseBoolean(configArray[i][1]));
            // 索引2，开始时间
            pedometerSedentaryInfo.setReminderStartTime(configArray[i][2]);
            // 索引3，结束时间
            pedometerSedentaryInfo.setReminderEndTime(configArray[i][3]);
            // 索引4，重复周
            int weekday = parseInt(configArray[i][4]);
            // Unlike the alarm parser, this field is not split into bits. It goes whole to
            // toWeekDay, so the list always holds exactly one entry. 8 gives THURSDAY, while a
            // combined value such as 3 gives a single null entry.
            if (weekday != 0) {
                weekDayList = new ArrayList<>();
                weekDayList.add(toWeekDay(weekday));
            } else {
                // Zero again stores null instead of an empty list.
                weekDayList = null;
            }
            pedometerSedentaryInfo.setRepeatDay(weekDayList);
            // 索引5，震动模式
            pedometerSedentaryInfo.setVibrationMode(toVibrationMode(parseInt(configArray[i][5])));
            // 索引6，震动时长
            pedometerSedentaryInfo.setVibrationDuration(parseInt(configArray[i][6]));
            // 索引7，震动强度1
            pedometerSedentaryInfo.setVibrationIntensity1(parseInt(configArray[i][7]));
            // 索引8，震动强度2
            pedometerSedentaryInfo.setVibrationIntensity2(parseInt(configArray[i][8]));
            sedentaries.add(pedometerSedentaryInfo);
        }
        // The list is set in row order and replaces any earlier one.
        target.setSedentaries(sedentaries);
    }

    /**
     * 将整数转换为WeekDay枚举
     *
     * @param day 数字：1=周一、2=周二、4=周三、8=周四、16=周五、32=周六、64=周日
     * @return 周几枚举
     */
    public static WeekDay toWeekDay(int day) {
        // The mapping accepts single bits only: 1 for MONDAY, doubling up to 64 for SUNDAY.
        // Anything else, including 0, negative values and combined masks such as 3, returns null,
        // so callers receive null for those.
        switch (day) {
            case 1:
                return WeekDay.MONDAY;
            case 2:
                return WeekDay.TUESDAY;
            case 4:
                return WeekDay.WEDNESDAY;
            case 8:
                return WeekDay.THURSDAY;
            case 16:
                return WeekDay.FRIDAY;
            case 32:
                return WeekDay.SATURDAY;
            case 64:
                return WeekDay.SUNDAY;
            default:
                return null;
        }
    }

    /**
     * 根据字符串创建数据列表并解析
     * 使用Java反射机制动态创建对应数据对象
     *
     * @param clz 类对象
     * @param response 接收到的数据包
     * @return 数据列表
     */
    public static List buildDataList(Class clz, ReceivedPacket response) {
        // The payload is cast to String, so a packet carrying any other object throws
        // ClassCastException before a field is read.
        LsDeviceInfo deviceInfo = response.getDeviceInfo();
        String data = (String) response.getData();
        // This is a raw list. Each element is a fresh instance of clz, and an unmatched class
        // returns it empty.
        List target = new ArrayList();
        String[][] groupArray;
        int i, group_len;
        // A new bundle is made on every call, and configs are fetched from it by name.
        ConfigBundle configSet = new ConfigBundle();
        Object entity;

        // Only the two reflection exceptions are caught. They end the loop, and the records built
        // so far are still returned. A NumberFormatException from parseLong or parseFloat, or a
        // bad substring, goes on to the caller.
        try {
            // Classes are compared by identity, so a subclass of PedometerMeasurement or
            // PedometerData takes neither branch and gets an empty list.
            if (clz == PedometerMeasurement.class) {
                // 分时记步数据
                ConfigMap cfg = configSet.getConfig("pedometerMeasurementPerTime");
                // Rows and the command are both read from the same per-time config, rows first.
                groupArray = ParamReader.readRows(data, cfg);
                String cmd = ParamReader.readString(data, cfg, "cmd");
                // 是否补传数据
                boolean command = "57".equalsIgnoreCase(cmd);
                // Records are built only when rows exist and the command is not empty. Every
                // record in this packet shares the same flag: 1 when the command is "57" in any
                // letter case, otherwise 0.
                if (groupArray != null && isNotEmpty(cmd)) {
                    group_len = groupArray.length;
                    for (i = 0; i < group_len; i++) {
                        // Columns 0 to 7 are read in a fixed order. Column 6 packs three numbers
                        // joined by commas and is split at the first and the last comma. So
                        // "80,2,3" gives battery 80, sleep status 2 and intensity level 3.
                        entity = clz.newInstance();
                        // 是否补传数据
                        ((PedometerMeasurement) entity).setFlag(command ? 1 : 0);
                        // 计步
                        ((PedometerMeasurement) entity).setWalkSteps(parseInt(groupArray[i][0]));
                        // UTC时间
                        ((PedometerMeasurement) entity).setUtc(parseLong(groupArray[i][1]));
                        // 消耗能量
                        ((PedometerMeasurement) entity).setExamount(parseFloat(groupArray[i][2]));
                        // 消耗卡路里
                        ((PedometerMeasurement) entity).setCalories(parseFloat(groupArray[i][3]));
                        // 运动时间
                        ((PedometerMeasurement) entity).setExerciseTime(parseInt(groupArray[i][4]));
                        // 距离
                        ((PedometerMeasurement) entity).setDistance(parseInt(groupArray[i][5]));
                        ((PedometerMeasurement) entity).setBattery(parseInt(groupArray[i][6].substring(0, groupArray[i][6].indexOf(","))));
                        ((PedometerMeasurement) entity).setSleepStatus(parseInt(groupArray[i][6].substring(groupArray[i][6].indexOf(",") + 1, groupArray[i][6].lastIndexOf(","))));
                        ((PedometerMeasurement) entity).setIntensityLevel(parseInt(groupArray[i][6].substring(groupArray[i][6].lastIndexOf(",") + 1)));
                        // 电池电压
                        ((PedometerMeasurement) entity).setBatteryVoltage(parseFloat(groupArray[i][7]));
                        target.add(entity);
                    }
                }
            } else if (clz == PedometerData.class) {
                // 分时记步数据
                ConfigMap cfg = configSet.getConfig("pedometerMeasurementPerTime");
                // Here the command is checked first. An empty command returns the empty list
                // without reading any rows.
                String command = ParamReader.readString(data, cfg, "cmd");
                if (isNotEmpty(command)) {
                    // Uppercasing lets "8b" and "8B" match alike. The default locale is used,
                    // which leaves these hex digits unchanged.
                    command = command.toUpperCase(Locale.getDefault());
                    // After uppercasing, the command 8B or C9 reads rows with the detail config;
                    // every other command uses the per-time config. String.matches must cover the
                    // whole string, so "8B0" falls to the per-time config.
                    groupArray = ParamReader.readRows(data, command.matches("(8B)|(C9)") ? configSet.getConfig("pedometerMeasurementDetail") : cfg);
                    if (groupArray != null) {
                        group_len = groupArray.length;
                        for (i = 0; i < group_len; i++) {
                            // applyPedometerData fills this fresh instance and returns the same
                            // object, so the reassignment keeps the reference unchanged.
                            entity = clz.newInstance();
                            entity = applyPedometerData((PedometerData) entity, groupArray[i], deviceInfo);
                            target.add(entity);
                        }
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The list may be empty or partial, but it is never null.
        return target;
    }

    /**
     * 解析跑步状态数据V2
     *
     * @param target 目标跑步状态对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyRunningStatusV2(RunningStatus target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, the running object is left untouched and no segments are added.
        if (pauseTimes == -1) return;
        // Twice the pause count, for example 2 for one pause, is handed to cfg before the pause
        // rows are read.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 跑步时长
        target.setRunningTime(parseInt(ParamReader.readString(data, cfg, "runningTime")));
        // 步数
        target.setSteps(parseInt(ParamReader.readString(data, cfg, "steps")));
        // 卡路里（0.1卡路里单位，需要转换）
        target.setCalories(0.1f * parseFloat(ParamReader.readString(data, cfg, "calories")));
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度（0.01单位，需要转换）
        target.setMaxSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "maxSpeed")));
        // 平均速度（0.01单位，需要转换）
        target.setAvgSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "avgSpeed")));
        // 距离
        target.setDistance(parseInt(ParamReader.readString(data, cfg, "distance")));
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            // Unlike applyRunningStatusSpeed, this form applies no sentinel checks to the totals
            // above. A raw speed of 65535 is stored as 655.35, and any step count passes
            // unchanged.
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Each row after the first closes one segment. Timestamps 10, 40 and 55 give 10-40
            // with type 1 and 40-55 with type 0.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry runningSegment = new StateEntry();
                runningSegment.setStartUtc(startTime);
                runningSegment.setEndUtc(endTime);
                runningSegment.setType(i % 2);
                target.addState(runningSegment);
                startTime = endTime;
            }
        }
    }

    /**
     * 字符串转布尔值
     *
     * @param param 字符串参数
     * @return 布尔值
     */
    public static boolean parseBoolean(String param) {
        // This is true only when the text parses to exactly 1. Null, empty or "null" in any case
        // give false. There is no catch here, so text such as "true" or "1.0" throws
        // NumberFormatException.
        return isNotEmpty(param) && !param.equalsIgnoreCase("null") && (Integer.parseInt(param) == 1);
    }

    /**
     * 字符串转长整数
     *
     * @param param 字符串参数
     * @return 长整数值
     */
    public static long parseLong(String param) {
        // Null, empty or "null" yield 0L. Other text goes straight to Long.parseLong, which throws
        // on "12a" or on hex such as "FF", because this helper has no catch.
        return isNotEmpty(param) && !param.equalsIgnoreCase("null") ? Long.parseLong(param) : 0L;
    }

    /**
     * 解析带速度的跑步状态数据
     *
     * @param target 目标跑步状态对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyRunningStatusSpeed(RunningStatus target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // A -1 count skips all parsing, so none of the zeroing fallbacks below are applied.
        if (pauseTimes == -1) return;
        // The doubled count, 6 for three pauses, is passed before readRows, as in the other
        // running forms.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 跑步时长
        target.setRunningTime(parseInt(ParamReader.readString(data, cfg, "runningTime")));
        // 步数，不小于0xFF0000时视为无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are compared by size here, not masked. 0xFF0000 (16711680) or more stores 0, while
        // 65535 is stored as is. An invalid value writes 0 instead of leaving the field unset, as
        // the ball-sport parsers do.
        target.setSteps(steps >= 0xFF0000 ? 0 : steps);
        // 卡路里（0.1卡路里单位，需要转换）
        target.setCalories(0.1f * parseFloat(ParamReader.readString(data, cfg, "calories")));
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，65535表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // Only the exact value 65535 is treated as invalid and stored as 0.0. 65534 becomes
        // 655.34, and 0x8000, which the bit-15 test elsewhere drops, is stored here as 327.68.
        if (maxSpeed == 65535) {
            target.setMaxSpeed(0.0f);
        } else {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，65535表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed follows the same exact-65535 rule and is stored independently of the
        // maximum.
        if (avgSpeed == 65535) {
            target.setAvgSpeed(0.0f);
        } else {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        int distance = parseInt(ParamReader.readString(data, cfg, "distance"));
        // Distance is an int here, so the mask and the comparison stay 32-bit. A value whose top
        // 16 bits are all set, such as -65536, stores 0, while 4200 stores 4200.
        if ((distance & 0xFFFF0000) == 0xFFFF0000) {
            target.setDistance(0);
        } else {
            target.setDistance(distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Segments alternate from type 1, exactly as in the other sport parsers. Four rows
            // give three segments: 1, 0, 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry runningSegment = new StateEntry();
                runningSegment.setStartUtc(startTime);
                runningSegment.setEndUtc(endTime);
                runningSegment.setType(i % 2);
                target.addState(runningSegment);
                startTime = endTime;
            }
        }
    }

    /**
     * 字符串转浮点数
     *
     * @param param 字符串参数
     * @return 浮点数值
     */
    public static float parseFloat(String param) {
        // Null, empty or "null" yield 0.0f. Float.parseFloat accepts forms like "3.7" or "1e2" but
        // throws on other text, because there is no catch here.
        return isNotEmpty(param) && !param.equalsIgnoreCase("null") ? Float.parseFloat(param) : 0.0f;
    }

    /**
     * 字符串判空
     *
     * @param param 字符串参数
     * @return 字符串是否非空
     */
    public static boolean isNotEmpty(String param) {
        // Only null and a zero-length string count as empty. A string of spaces passes and reaches
        // the number parsers.
        return ((param != null) && param.length() > 0);
    }

    /**
     * 字符串转整数
     *
     * @param param 字符串参数
     * @return 整数值
     */
    public static int parseInt(String param) {
        // Bad text such as "abc", "3.5" or a value beyond the int range prints a stack trace and
        // yields 0. parseInt is the only converter here that never throws on malformed input.
        try {
            return isNotEmpty(param) && (param != null) && !param.equalsIgnoreCase("null") ? Integer.parseInt(param) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only after an exception has been caught above.
        return 0;
    }

    /**
     * 解析分时记步数据
     *
     * @param target 目标分时记步数据对象
     * @param msg 消息字符串
     * @param deviceInfo 设备信息
     * @return 解析后的分时记步数据
     */
    public static PedometerData applyPedometerData(PedometerData target, String[] msg, LsDeviceInfo deviceInfo) {
        // The ids are set first, before any column is read, so they are present even if a later
        // column throws.
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        int index = 0;
        // A 10-column row starts at column 2 and skips two leading columns. A row of any other
        // length starts at column 0, so an 8-column row is read as columns 0 to 7. Either way,
        // eight consecutive columns are consumed.
        if (msg.length == 10) index = 2;
        // 计步
        target.setWalkSteps(parseInt(msg[index]));
        // The index moves forward one column per field, so the field order here must match the
        // column order in the row.
        index++;
        // UTC时间戳
        target.setUtc(parseLong(msg[index]));
        index++;
        // 消耗能量
        target.setExamount(parseFloat(msg[index]));
        index++;
        // 消耗卡路里
        target.setCalories(parseFloat(msg[index]));
        index++;
        // 运动时间
        target.setExerciseTime(parseInt(msg[index]));
        index++;
        // 距离
        target.setDistance(parseInt(msg[index]));
        index++;
        // 合并字段：battery,sleepStatus,intensityLevel
        target.setBattery(parseInt(msg[index].substring(0, msg[index].indexOf(","))));
        target.setSleepStatus(parseInt(msg[index].substring(msg[index].indexOf(",") + 1, msg[index].lastIndexOf(","))));
        target.setIntensityLevel(parseInt(msg[index].substring(msg[index].lastIndexOf(",") + 1)));
        // The voltage read next is fetched back through the getter to compute the battery percent
        // with ModelUtils. So the voltage must be set before the percent is computed.
        index++;
        // 电池电压
        target.setBatteryVoltage(parseFloat(msg[index]));
        // 电池百分比
        target.setBatteryPercent(ModelUtils.getBatteryPercent(deviceInfo, target.getBatteryVoltage()));
        return target;
    }

    /**
     * 将整数转换为VibrationMode枚举
     *
     * @param data 数字：0=持续震动、1~4为间歇震动
     * @return 震动模式枚举
     */
    public static VibrationMode toVibrationMode(int data) {
        // The default label shares case 0. Any code outside 1 to 4, such as 5 or -1, gives
        // CONTINUOUS_VIBRATION, so the result is never null.
        switch (data) {
            default:
            case 0:
                return VibrationMode.CONTINUOUS_VIBRATION;
            case 1:
                return VibrationMode.INTERMITTENT_VIBRATION1;
            case 2:
                return VibrationMode.INTERMITTENT_VIBRATION2;
            case 3:
                return VibrationMode.INTERMITTENT_VIBRATION3;
            case 4:
                return VibrationMode.INTERMITTENT_VIBRATION4;
        }
    }

    /**
     * 解码对象
     * 根据类型使用反射创建对象并解析数据
     *
     * @param clz 类对象
     * @param response 接收到的数据包
     * @return 解码后的对象
     */
    public static synchronized Object decodeObject(Class clz, ReceivedPacket response) {
        // The method is static synchronized, so concurrent decodes wait on the class lock and run
        // one at a time. The payload is cast to String here.
        String data = (String) response.getData();
        LsDeviceInfo deviceInfo = response.getDeviceInfo();
        Object target = null;
        // 反射创建对象
        try {
            // This needs an accessible no-argument constructor. If creation fails, a stack trace
            // is printed and target stays null.
            target = clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // When creation failed, null goes back to the caller and no parsing is attempted.
        if (target == null) return target;

        // A fresh bundle is made for each decode. The branches below compare classes by identity
        // and fetch their config by name from this bundle. notZippingData serves both heart-rate
        // classes and NotZippingInfo, and runningStatusSpeed serves two of the running parsers.
        ConfigBundle configSet = new ConfigBundle();
        // 根据不同数据类型调用对应的解析函数
        if (clz == PedometerDownloadInfo.class) {
            // 下载信息
            applyDownloadInfo((PedometerDownloadInfo) target, data, configSet.getConfig("pedometerDownloadInfo"));
        } else if (clz == TwentySecondSteps.class) {
            // 20秒步数数据
            applyTwentySecondSteps((TwentySecondSteps) target, data, configSet.getConfig("20secondSteps"));
        } else if (clz == PedometerHeartRateData.class || clz == PedometerSportsHeartRateData.class) {
            // 心率数据
            applyZippingBatch((PedometerHeartRateData) target, data, configSet.getConfig("notZippingData"), deviceInfo);
        } else if (clz == UpZippingData.class) {
            // 压缩数据
            applyUpZippingData((UpZippingData) target, data, configSet.getConfig("upZippingData"), deviceInfo);
        } else if (clz == CalorieData.class || clz == SecondCalorieData.class) {
            // 卡路里数据
            applyCalorieData((CalorieData) target, data, configSet.getConfig("calorieData"), deviceInfo);
        } else if (clz == HeartRateStatistics.class) {
            // 心率统计数据
            applyHeartRateStatistics((HeartRateStatistics) target, data, configSet.getConfig("heartRateStatisticsData"), deviceInfo);
        } else if (clz == SwimmingData.class) {
            // 游泳数据
            applySwimmingData((SwimmingData) target, data, configSet.getConfig("swimmingData"), deviceInfo);
        } else if (clz == NotZippingInfo.class) {
            // 不压缩批数据
            applyNotZippingBatch((NotZippingInfo) target, data, configSet.getConfig("notZippingData"), deviceInfo);
        } else if (clz == RunningStatus.class) {
            // 跑步数据，按运动类型选择解析方式
            if (response.getSportsType() == PedometerSportsType.RUNNABLE_NEW) {
                // RUNNABLE_NEW reads the speed-style layout but stores the totals without sentinel
                // checks.
                applyRunningStatusV2((RunningStatus) target, data, configSet.getConfig("runningStatusSpeed"), deviceInfo);
            } else if (PedometerSportsType.FITNESS_DANCE == response.getSportsType() || PedometerSportsType.TAI_CHI == response.getSportsType()) {
                // FITNESS_DANCE and TAI_CHI use the same config, but sentinel values such as 65535
                // are zeroed.
                applyRunningStatusSpeed((RunningStatus) target, data, configSet.getConfig("runningStatusSpeed"), deviceInfo);
            } else {
                // Every other sports type falls here, including a null type, since these are
                // reference comparisons. It uses the runningStatus config, which carries pitch
                // fields and unscaled calories.
                applyRunningStatus((RunningStatus) target, data, configSet.getConfig("runningStatus"), deviceInfo);
            }
        } else if (clz == HealthWalkingData.class) {
            // 健康走
            applyHealthWalkingData((HealthWalkingData) target, data, configSet.getConfig("healthWalking"), deviceInfo);
        } else if (clz == CyclingData.class) {
            // 骑行数据
            applyCyclingData((CyclingData) target, data, configSet.getConfig("CyclingData"), deviceInfo);
        } else if (clz == BodyBuildingData.class) {
            // 健身数据
            applyBodyBuildingData((BodyBuildingData) target, data, configSet.getConfig("BodyBuildingData"), deviceInfo);
        } else if (clz == BasketballData.class) {
            // 篮球数据
            applyBasketballData((BasketballData) target, data, configSet.getConfig("BasketballData"), deviceInfo);
        } else if (clz == FootballData.class) {
            // 足球数据
            applyFootballData((FootballData) target, data, configSet.getConfig("FootballData"), deviceInfo);
        } else if (clz == BadmintonData.class) {
            // 羽毛球数据
            applyBadmintonData((BadmintonData) target, data, configSet.getConfig("BadmintonData"), deviceInfo);
        } else if (clz == VolleyballData.class) {
            // 排球数据
            applyVolleyballData((VolleyballData) target, data, configSet.getConfig("VolleyballData"), deviceInfo);
        } else if (clz == PingPongData.class) {
            // 乒乓球数据
            applyPingPongData((PingPongData) target, data, configSet.getConfig("PingPongData"), deviceInfo);
        } else if (clz == YogaData.class) {
            // 瑜伽数据
            applyYogaData((YogaData) target, data, configSet.getConfig("YogaData"), deviceInfo);
        } else if (clz == GamingData.class) {
            // 游戏运动数据
            applyGamingData((GamingData) target, data, configSet.getConfig("GamingData"), deviceInfo);
        } else if (clz == HeartBeatData.class) {
            // 心跳数据
            applyHeartBeatData((HeartBeatData) target, data, configSet.getConfig("heartBeatData"), deviceInfo);
        } else if (clz == SportPaceData.class) {
            // 配速数据
            applySportPace((SportPaceData) target, data, configSet.getConfig("sportPace"), deviceInfo);
        } else if (clz == FlashInfo.class) {
            // Flash信息
            applyFlashInfo((FlashInfo) target, data, configSet.getConfig("flash"));
        } else if (clz == PedometerUserInfo.class) {
            // 用户信息
            applyUserInfo((PedometerUserInfo) target, data, configSet.getConfig("userInfo"), deviceInfo);
        } else if (clz == AlarmSettings.class) {
            // 闹钟设置
            applyAlarmSettings((AlarmSettings) target, data, configSet.getConfig("alarmSetting"), deviceInfo);
        } else if (clz == PedometerCallReminderInfo.class) {
            // 来电提醒
            applyCallingRemind((PedometerCallReminderInfo) target, data, configSet.getConfig("callingRemind"), deviceInfo);
        } else if (clz == HrDetectionSetting.class) {
            // 心率检测设置
            applyHrDetectionSetting((HrDetectionSetting) target, data, configSet.getConfig("hrDetectionSetting"), deviceInfo);
        } else if (clz == SedentarySetting.class) {
            // 久坐设置
            applySedentarySetting((SedentarySetting) target, data, configSet.getConfig("sedentarySetting"), deviceInfo);
        } else if (clz == AntilostSetting.class) {
            // 防丢仪
            applyAntilostSetting((AntilostSetting) target, data, configSet.getConfig("antilostSetting"), deviceInfo);
        } else if (clz == WeightData_A2.class) {
            // 体脂秤数据
            applyWeightData((WeightData_A2) target, data, configSet.getConfig("fatScalData"), deviceInfo);
        } else if (clz == GlucoseData.class) {
            // 血糖数据
            applyGlucoseData((GlucoseData) target, data, configSet.getConfig("wechatGlucoseData"), deviceInfo);
        }
        // The instance is returned whether or not a branch matched. A class with no branch comes
        // back as newly constructed.
        return target;
    }

    /**
     * 解析来电提醒配置
     *
     * @param target 目标来电提醒对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyCallingRemind(PedometerCallReminderInfo target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The remind type is fixed at 1 whatever the packet says. The data field named remindType
        // feeds the vibration mode below instead.
        target.setRemindType(1);
        // The switch is on only for a field value of 1.
        target.setEnableRemind(parseBoolean(ParamReader.readString(data, cfg, "remindSwitch")));
        target.setVibrationDelay(parseInt(ParamReader.readString(data, cfg, "remindDelay")));
        // An unknown code falls back to continuous vibration.
        target.setVibrationMode(toVibrationMode(parseInt(ParamReader.readString(data, cfg, "remindType"))));
        target.setVibrationTime(parseInt(ParamReader.readString(data, cfg, "remindTime")));
        target.setVibrationIntensity1(parseInt(ParamReader.readString(data, cfg, "remindStrengthA")));
        target.setVibrationIntensity2(parseInt(ParamReader.readString(data, cfg, "remindStrengthB")));
    }

    /**
     * 解析体脂秤数据
     *
     * @param weightData 目标体重数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyWeightData(WeightData_A2 weightData, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // Both ids come straight from deviceInfo and are passed before any packet field is read.
        weightData.w(deviceInfo.getDeviceId());
        weightData.u(deviceInfo.getBroadcastID());
        weightData.M(parseFloat(ParamReader.readString(data, cfg, "weight")));
        // The utc field is parsed as a long and formatted with the pattern yyyy-MM-dd HH:mm:ss,
        // and that formatted text is what gets passed on.
        weightData.v(DateUtils.format(parseLong(ParamReader.readString(data, cfg, "utc")), "yyyy-MM-dd HH:mm:ss"));
        weightData.F(parseFloat(ParamReader.readString(data, cfg, "5kImpedance")));
        weightData.G(parseFloat(ParamReader.readString(data, cfg, "50kImpedance")));
        // The user id goes through parseInt, so an unparseable value becomes 0 rather than
        // throwing.
        weightData.J(parseInt(ParamReader.readString(data, cfg, "userId")));
        // 测量状态为逗号分隔的多个字段
        String measurementStatus = ParamReader.readString(data, cfg, "measurementStatus");
        // The status is one comma-separated string. When it is empty or null, none of its four
        // parts are passed on.
        if (isNotEmpty(measurementStatus)) {
            // Parts 0 and 1 are parsed as ints, part 2 as a boolean that is true only for "1", and
            // part 3 is passed as raw text. So "3,0,1,7" gives 3, 0, true and "7". The split must
            // yield at least four parts.
            String[] statusArray = measurementStatus.split(",");
            weightData.N(parseInt(statusArray[0]));
            weightData.C(parseInt(statusArray[1]));
            weightData.A(parseBoolean(statusArray[2]));
            weightData.o(statusArray[3]);
        }
    }

    /**
     * 解析羽毛球数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyBadmintonData(BadmintonData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, the badminton object is returned unfilled.
        if (pauseTimes == -1) return;
        // Two entries per pause in the count reach cfg before the pause rows are read: 1 pause
        // passes 2.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // The total steps are stored unless bits 16 to 23 are all set. 300 is kept; 0xFF1234 is
        // dropped.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // The widened mask drops only values whose low 32 bits have the top 16 set. A raw 655
        // passes and becomes 65.5.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // Bit 15 set skips the maximum speed. A raw 510 becomes 5.1.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed is tested the same way but independently. 0x80FF is skipped.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // A passing distance is cast to int and kept in its raw unit.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Each row from index 1 closes the segment opened by the previous row, and the type
            // alternates 1, 0, 1 from the first segment.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析篮球数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyBasketballData(BasketballData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The raw packet string is printed to standard error on every call, before the pause
        // check, so it prints even when nothing is parsed.
        System.err.println("rawData:" + data);
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // A -1 count returns after the print above, with the basketball object unfilled.
        if (pauseTimes == -1) return;
        // The doubled pause count is passed ahead of readRows, for example 10 for five pauses.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are kept unless bits 16 to 23 are all set.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // The long mask and int cast match the other ball sports. A raw 2000 stores 200.0.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // The maximum speed is stored only with bit 15 clear, scaled by 0.01.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed is stored only with bit 15 clear, scaled by 0.01.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // Distance is kept only when the masked top 16 bits of its low word are not all set.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // n pause rows produce n-1 contiguous segments, typed 1, 0, 1 and so on.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析血糖数据
     *
     * @param target 目标血糖数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyGlucoseData(GlucoseData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The ids are set before any field is read, so even a packet with empty fields leaves the
        // ids filled.
        target.setDeviceId(deviceInfo.getDeviceId());
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // An unparseable flag becomes 0, which selects the default unit. The flag and the
        // extracted bit are both printed to standard error.
        int flag = parseInt(ParamReader.readString(data, cfg, "flag"));
        System.err.println("flag:" + flag);
        // flag第2位为单位标志
        int unitByte = flag >> 2 & 1;
        BloodGlucoseMeasureUnit defaultUnit = BloodGlucoseMeasureUnit.KG_PER_L;
        System.err.println("unitByte:" + unitByte);
        // The shift binds tighter than the AND, so the bit is computed as (flag >> 2) & 1. Flag 5
        // (binary 101) gives 1 and MOL_PER_L; flag 3 (binary 011) gives 0 and the default
        // KG_PER_L.
        BloodGlucoseMeasureUnit unit = unitByte == 1 ? BloodGlucoseMeasureUnit.MOL_PER_L : defaultUnit;
        // The timestamp is read as an int through parseInt, unlike the long timestamps elsewhere.
        // A value beyond the int range prints a trace and becomes 0.
        int utc = parseInt(ParamReader.readString(data, cfg, "utc"));
        // The concentration is stored exactly as parsed, with no scaling, in whichever unit was
        // selected above.
        float concentration = parseFloat(ParamReader.readString(data, cfg, "glucoseConcentration"));
        target.setUtc(utc);
        target.setUnit(unit);
        target.setConcentration(concentration);
    }

    /**
     * 解析健身数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyBodyBuildingData(BodyBuildingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // The raw packet goes to standard error after the pause count is read but before the -1
        // check, so it prints even when nothing else is parsed.
        System.err.println("rawData:" + data);
        // On -1, the body-building object stays unfilled.
        if (pauseTimes == -1) return;
        // The doubled count reaches cfg before readRows, matching the other sports.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are stored unless bits 16 to 23 are all set.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // Calories are kept unless the low word's top 16 bits are all set. A raw 90 gives 9.0.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // Bit 15 set skips the maximum speed.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // Bit 15 set skips the average speed.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // A passing distance is narrowed to int, with no scaling.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Segments alternate from type 1, one for each row after the first.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析骑行数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyCyclingData(CyclingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, nothing is parsed for cycling.
        if (pauseTimes == -1) return;
        // Twice the pause count is handed to cfg before the pause rows are read.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 卡路里（0.1卡路里单位，需要转换）
        target.setTotalCalories(0.1f * parseFloat(ParamReader.readString(data, cfg, "calories")));
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度（0.01单位，需要转换）
        target.setMaxSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "maxSpeed")));
        // 平均速度（0.01单位，需要转换）
        target.setAvgSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "avgSpeed")));
        // 距离
        target.setDistance(parseInt(ParamReader.readString(data, cfg, "distance")));
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            // Cycling applies no sentinel checks and reads no step field. Calories go to
            // setTotalCalories scaled by 0.1, so a raw 750 becomes 75.0, and speeds are scaled by
            // 0.01 unconditionally.
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Each later pause row closes a segment, with the type alternating 1, 0, 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析足球数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyFootballData(FootballData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // A -1 count leaves the football object unfilled.
        if (pauseTimes == -1) return;
        // The doubled count is passed before readRows.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        if ((parseInt(ParamReader.readString(data, cfg, "steps")) & 0xFF0000) != 0xFF0000) {
            // The steps key is read again here for the stored value. Unlike the other ball sports,
            // the first read is not kept in a local.
            target.setTotalSteps(parseInt(ParamReader.readString(data, cfg, "steps")));
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // A raw 4321 passes the mask and becomes 432.1.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // A raw 0x8000 skips the maximum speed; 275 becomes 2.75.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed passes or fails the bit-15 test on its own.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // Distance is stored as an int only when the mask test passes.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // The segment types alternate starting at 1, and consecutive rows share their boundary
            // timestamp.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析游戏运动数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyGamingData(GamingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, no gaming fields or segments are set.
        if (pauseTimes == -1) return;
        // The doubled pause count goes to cfg ahead of readRows.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are stored unless bits 16 to 23 are all set. 0x00FFFF is kept.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // Calories are scaled by 0.1 when the mask test passes. 150 becomes 15.0.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // The speed is stored at 0.01 scale only with bit 15 clear.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed follows the same test, independently of the maximum.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // The distance is kept when the masked test passes.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Every row after the first produces one contiguous segment, and the types alternate
            // from 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析健康走数据
     *
     * @param target 目标健康走数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyHealthWalkingData(HealthWalkingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // A -1 count returns with the walking object unfilled.
        if (pauseTimes == -1) return;
        // The doubled count is passed before readRows, as in the running parsers.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 健康走时长
        target.setWalkingTime(parseInt(ParamReader.readString(data, cfg, "healthWalkingTime")));
        // 步数
        target.setSteps(parseInt(ParamReader.readString(data, cfg, "steps")));
        // 卡路里（0.1卡路里单位，需要转换）
        target.setCalories(0.1f * parseFloat(ParamReader.readString(data, cfg, "calories")));
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度（0.01单位，需要转换）
        target.setMaxSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "maxSpeed")));
        // 平均速度（0.01单位，需要转换）
        target.setAvgSpeed(0.01f * parseInt(ParamReader.readString(data, cfg, "avgSpeed")));
        // 距离
        target.setDistance(parseInt(ParamReader.readString(data, cfg, "distance")));
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            // Walking uses the healthWalkingTime key and applies no sentinel checks. Calories are
            // scaled by 0.1 and speeds by 0.01 unconditionally, so a raw 65535 speed is stored as
            // 655.35.
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Segments are built exactly as in the running parsers: contiguous, with the type
            // alternating from 1.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry walkingSegment = new StateEntry();
                walkingSegment.setStartUtc(startTime);
                walkingSegment.setEndUtc(endTime);
                walkingSegment.setType(i % 2);
                target.addState(walkingSegment);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析心率数据
     *
     * @param target 目标心率数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyZippingBatch(PedometerHeartRateData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The command is read first. When it is empty, the method returns with nothing set, not
        // even the ids.
        String cmd = ParamReader.readString(data, cfg, "cmd");
        if (!isNotEmpty(cmd)) return;
        // 是否补传数据
        int flag = "73".equalsIgnoreCase(cmd) ? 1 : 0;
        // The rows are read after the command and before the scalar fields.
        String[][] rows = ParamReader.readRows(data, cfg);
        // The type is 1 when the command equals "73" in any letter case, and 0 otherwise.
        target.setType(flag);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setDeltaUtc(parseInt(ParamReader.readString(data, cfg, "deltaUtc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        if (rows != null) {
            // Only the first column of each row is parsed. Values are appended in row order, and
            // unparseable entries become 0.
            for (String[] row : rows) {
                target.addHeartRate(parseInt(row[0]));
            }
        }
    }

    /**
     * 解析心率统计数据
     *
     * @param target 目标心率统计对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyHeartRateStatistics(HeartRateStatistics target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // An empty command returns before any field is set.
        if (!isNotEmpty(ParamReader.readString(data, cfg, "cmd"))) return;
        new ConfigBundle();
        ParamReader.readRows(data, cfg);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        // Each of the three range values is doubled before storage, so a raw 30 is stored as 60.
        target.setHeartRateRange1(parseInt(ParamReader.readString(data, cfg, "heartRateRange1")) * 2);
        target.setHeartRateRange2(parseInt(ParamReader.readString(data, cfg, "heartRateRange2")) * 2);
        target.setHeartRateRange3(parseInt(ParamReader.readString(data, cfg, "heartRateRange3")) * 2);
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
    }

    /**
     * 解析心跳数据
     *
     * @param target 目标心跳数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyHeartBeatData(HeartBeatData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        ParamReader.readString(data, cfg, "cmd");
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        // The flag, utc and remaining count are stored as read. Unparseable int fields become 0.
        target.setFlag(parseInt(ParamReader.readString(data, cfg, "flag")));
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        // The uploading count is stored on the target and also handed to cfg before the rows are
        // read.
        int uploadingCount = parseInt(ParamReader.readString(data, cfg, "currentUploadingCount"));
        target.setUploadingCount(uploadingCount);
        cfg.advance(uploadingCount);
        String[][] rows = ParamReader.readRows(data, cfg);
        if (rows != null) {
            int len = rows.length;
            for (int i = 0; i < len; i++) {
                // Each row needs two columns, which become the two arguments of a HeartBeat in
                // order. The beats are added in row order.
                target.addHeartBeat(new HeartBeat(parseInt(rows[i][0]), parseInt(rows[i][1])));
            }
        }
    }

    /**
     * 解析下载信息
     *
     * @param target 目标下载信息对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     */
    public static void applyDownloadInfo(PedometerDownloadInfo target, String data, ConfigMap cfg) {
        // The command decides the layout. When it is empty, the method returns with nothing set.
        String cmd = ParamReader.readString(data, cfg, "cmd");
        if (!isNotEmpty(cmd)) return;
        // 这些命令不带心率检测字段
        boolean matches = cmd.toUpperCase(Locale.getDefault()).matches("(80)|(C7)|(CC)|(98)");
        // The mac, model and both version strings are read for every non-empty command.
        target.setMac(ParamReader.readString(data, cfg, "mac"));
        target.setModel(ParamReader.readString(data, cfg, "model"));
        target.setSoftwareVersion(ParamReader.readString(data, cfg, "softwareVersion"));
        target.setHardwareVersion(ParamReader.readString(data, cfg, "hardwareVersion"));
        // The time zone string is read before the branch and used by both paths.
        String timeZone = ParamReader.readString(data, cfg, "currentTimeZone");
        // Commands other than 80, C7, CC and 98 (after uppercasing, whole-string match) carry
        // heart-rate checking fields, which are read here.
        if (!matches) {
            String checkingFlag = ParamReader.readString(data, cfg, "heartRateCheckingFlag");
            // Flag value 2 takes the eight characters at indexes 44 to 51 of the raw packet,
            // decodes them with HexUtils and stores the result. The enabled flag and the
            // configured start and end fields are not read on this path.
            if (parseInt(checkingFlag) == 2) {
                target.setHeartRateCheckingData(HexUtils.toDetectionSetting(HexUtils.decodeHex(data.substring(44, 52))));
            } else {
                // Any other flag sets enabled true only for 1, and stores the start and end times
                // as raw strings.
                target.setHeartRateCheckingEnabled(parseBoolean(checkingFlag));
                target.setHeartRateCheckingStartTime(ParamReader.readString(data, cfg, "startTimeOfCheckingHeartRate"));
                target.setHeartRateCheckingEndTime(ParamReader.readString(data, cfg, "endTimeOfCheckingHeartRate"));
            }
            // The time zone is passed to parseTimeZone as read, even when it is null.
            target.setTimeZone(DateUtils.parseTimeZone(timeZone));
        } else if (timeZone != null) {
            target.setHeartRateCheckingEnabled(false);
            // The time zone text is parsed as hex, multiplied by 4, increased by 48 and written
            // back as lowercase hex. "08" gives 8*4+48=80, which is passed as "50". Text that is
            // not hex throws NumberFormatException, which is not caught here.
            target.setTimeZone(DateUtils.parseTimeZone(Integer.toHexString(Integer.parseInt(timeZone, 16) * 4 + 48)));
        }
    }

    /**
     * 解析不压缩批数据
     *
     * @param target 目标数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyNotZippingBatch(NotZippingInfo target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // No command check happens here. The rows are read first, then the scalar fields.
        String[][] rows = ParamReader.readRows(data, cfg);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setDeltaUtc(parseInt(ParamReader.readString(data, cfg, "deltaUtc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        if (rows != null) {
            for (String[] row : rows) {
                // Each row contributes its first column as an int, in row order.
                target.addValue(parseInt(row[0]));
            }
        }
    }

    /**
     * 解析卡路里数据
     *
     * @param target 目标卡路里数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyCalorieData(CalorieData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // An empty command returns with nothing set.
        if (!isNotEmpty(ParamReader.readString(data, cfg, "cmd"))) return;
        new ConfigBundle();
        // The uploading count is stored on the target later and is handed to cfg now, before the
        // rows are read.
        int uploadingCount = parseInt(ParamReader.readString(data, cfg, "currentUploadingCount"));
        cfg.advance(uploadingCount);
        String[][] rows = ParamReader.readRows(data, cfg);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setDeltaUtc(parseInt(ParamReader.readString(data, cfg, "deltaUtc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        target.setCurrentUploadingCount(uploadingCount);
        if (rows != null) {
            // Each row's first column is scaled by 0.1, so a raw 25 becomes 2.5. Unparseable
            // entries add 0.
            for (String[] row : rows) {
                // 0.1卡路里单位，需要转换
                target.addCalorie(parseInt(row[0]) * 0.1f);
            }
        }
    }

    /**
     * 解析跑步状态数据
     *
     * @param target 目标跑步状态对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyRunningStatus(RunningStatus target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, the running object keeps its constructed state.
        if (pauseTimes == -1) return;
        // The doubled pause count reaches cfg before readRows.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 跑步时长
        target.setRunningTime(parseInt(ParamReader.readString(data, cfg, "runningTime")));
        // 步数
        target.setSteps(parseInt(ParamReader.readString(data, cfg, "steps")));
        // 卡路里
        target.setCalories(parseFloat(ParamReader.readString(data, cfg, "calories")));
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大步频
        target.setMaxPitch(parseInt(ParamReader.readString(data, cfg, "maxPitch")));
        // 平均步频
        target.setAvgPitch(parseInt(ParamReader.readString(data, cfg, "avgPitch")));
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            // This form stores calories unscaled and reads maximum and average pitch instead of
            // speed and distance. The segments are built the same way as in the other running
            // parsers.
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // n pause rows give n-1 segments, with types 1, 0, 1 and so on.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry runningSegment = new StateEntry();
                runningSegment.setStartUtc(startTime);
                runningSegment.setEndUtc(endTime);
                runningSegment.setType(i % 2);
                target.addState(runningSegment);
                startTime = endTime;
            }
        }
    }

    /**
     * 解析压缩数据
     *
     * @param target 目标数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyUpZippingData(UpZippingData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The command is read with the passed cfg. After this check, that map is used for nothing
        // else.
        String cmd = ParamReader.readString(data, cfg, "cmd");
        if (!isNotEmpty(cmd)) return;
        // The data config is fetched from a new bundle, chosen by the command.
        ConfigBundle configSet = new ConfigBundle();
        ConfigMap dataCfg;
        // 睡眠数据命令使用单独的配置
        if (cmd.toUpperCase(Locale.getDefault()).matches("(83)|(CE)")) {
            // After uppercasing, the commands 83 and CE use the sleep config. On this path
            // deltaUtc is never read or set.
            dataCfg = configSet.getConfig("pedometerSleepData");
        } else {
            dataCfg = configSet.getConfig("upZippingData");
            // Every other command uses the upZippingData config, shifted by -10 before any read
            // from it, and then reads deltaUtc.
            dataCfg.shift(-10);
            target.setDeltaUtc(parseInt(ParamReader.readString(data, dataCfg, "deltaUtc")));
        }
        // The uploading count is read from the selected config and handed back to it before the
        // rows are read.
        dataCfg.advance(parseInt(ParamReader.readString(data, dataCfg, "currentUploadingCount")));
        String[][] rows = ParamReader.readRows(data, dataCfg);
        target.setUtc(parseLong(ParamReader.readString(data, dataCfg, "utc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, dataCfg, "remainCount")));
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        if (rows != null) {
            for (String[] row : rows) {
                // The first column of each row is appended as an int, in row order.
                target.addValue(parseInt(row[0]));
            }
        }
    }

    /**
     * 解析配速数据
     *
     * @param target 目标配速数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applySportPace(SportPaceData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // An empty command returns with nothing set.
        if (!isNotEmpty(ParamReader.readString(data, cfg, "cmd"))) return;
        new ConfigBundle();
        // The count is kept in a local so it can be passed to cfg before readRows and then stored
        // on the target.
        int uploadingCount = parseInt(ParamReader.readString(data, cfg, "currentUploadingCount"));
        cfg.advance(uploadingCount);
        String[][] rows = ParamReader.readRows(data, cfg);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setDeltaUtc(parseInt(ParamReader.readString(data, cfg, "deltaUtc")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        target.setBroadcastId(deviceInfo.getBroadcastID());
        target.setDeviceId(deviceInfo.getDeviceId());
        target.setCurrentUploadingCount(uploadingCount);
        if (rows != null) {
            for (String[] row : rows) {
                // Each row adds one pace value, taken from its first column, in row order.
                target.addPace(parseInt(row[0]));
            }
        }
    }

    /**
     * 解析20秒步数数据
     *
     * @param target 目标步数数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     */
    public static void applyTwentySecondSteps(TwentySecondSteps target, String data, ConfigMap cfg) {
        // No command check happens here. The rows are read before the scalar fields.
        String[][] rows = ParamReader.readRows(data, cfg);
        // The interval is fixed at 20 regardless of the packet contents.
        target.setTimeInterval(20);
        target.setUtc(parseLong(ParamReader.readString(data, cfg, "utc")));
        target.setBatteryVoltage(parseFloat(ParamReader.readString(data, cfg, "batteryVoltage")));
        target.setRemainCount(parseInt(ParamReader.readString(data, cfg, "remainCount")));
        if (rows != null) {
            int len = rows.length;
            for (int i = 0; i < len; i++) {
                // 第一列格式为"步数,重复标志"，重复标志为1时第二列为重复次数
                String stepField = rows[i][0];
                // The first column has the form "steps,flag": the text after the first comma is
                // the flag, and the text before it is the step value.
                int commaIndex = stepField.indexOf(",");
                int repeatCount = 1;
                int repeatFlag = parseInt(stepField.substring(commaIndex + 1));
                String stepText = rows[i][0];
                int steps = parseInt(stepText.substring(0, stepText.indexOf(",")));
                // Only a flag of exactly 1 reads a repeat count from column 1; any other flag
                // keeps the count at 1.
                if (repeatFlag == 1) {
                    repeatCount = parseInt(rows[i][1]);
                }
                // "12,1" with column 1 equal to "3" adds 12 three times, and "5,0" adds 5 once. A
                // repeat count of 0, or a negative one, adds nothing for that row.
                for (int j = 0; j < repeatCount; j++) {
                    target.addSteps(steps);
                }
            }
        }
    }

    /**
     * 解析用户信息
     *
     * @param target 目标用户信息对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyUserInfo(PedometerUserInfo target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // The start and end times are read as floats, unlike the long timestamps used elsewhere.
        target.setStartUtc(parseFloat(ParamReader.readString(data, cfg, "startUtc")));
        target.setEndUtc(parseFloat(ParamReader.readString(data, cfg, "endUtc")));
        // 目标类型：1步数、2卡路里、3距离、4运动量
        int targetState = parseInt(ParamReader.readString(data, cfg, "targetState"));
        int fieldLength;
        // A code of 1 sets STEP with a field length of 2. Codes 2, 3 and 4 set their states with a
        // length of 4. Any other code sets no state but still uses a length of 4.
        if (targetState != 1) {
            PedometerTargetState state;
            if (targetState != 2) {
                if (targetState != 3) {
                    if (targetState == 4) {
                        state = PedometerTargetState.EXERCISE_AMOUNT;
                        target.setTargetState(state);
                    }
                } else {
                    state = PedometerTargetState.DISTANCE_M;
                    target.setTargetState(state);
                }
            } else {
                state = PedometerTargetState.CALORIES_KAL;
                target.setTargetState(state);
            }
            fieldLength = 4;
        } else {
            target.setTargetState(PedometerTargetState.STEP);
            fieldLength = 2;
        }
        // 周目标字段长度随目标类型变化
        cfg.setFieldLength("weekTarget", fieldLength);
        // weekTarget is read only after its length has been set. Steps are read as an int and the
        // other targets as floats, and unknown codes read nothing.
        switch (targetState) {
            case 1:
                target.setWeekTargetSteps(parseInt(ParamReader.readString(data, cfg, "weekTarget")));
                break;
            case 2:
                target.setWeekTargetCalories(parseFloat(ParamReader.readString(data, cfg, "weekTarget")));
                break;
            case 3:
                target.setWeekTargetDistance(parseFloat(ParamReader.readString(data, cfg, "weekTarget")));
                break;
            case 4:
                target.setWeekTargetExerciseAmount(parseFloat(ParamReader.readString(data, cfg, "weekTarget")));
                break;
            default:
                break;
        }
    }

    /**
     * 解析乒乓球数据
     *
     * @param target 目标运动数据对象
     * @param data 原始数据字符串
     * @param cfg 配置映射
     * @param deviceInfo 设备信息
     */
    public static void applyPingPongData(PingPongData target, String data, ConfigMap cfg, LsDeviceInfo deviceInfo) {
        // 暂停次数，-1表示未运动
        int pauseTimes = parseInt(ParamReader.readString(data, cfg, "pauseTimes"));
        // On -1, the ping-pong object stays unfilled.
        if (pauseTimes == -1) return;
        // The doubled count, 8 for four pauses, is passed before readRows.
        cfg.advance(pauseTimes * 2);
        // 读取暂停时间点列表
        String[][] pauseTimeArray = ParamReader.readRows(data, cfg);

        // 运动总时长
        target.setSportTime(parseInt(ParamReader.readString(data, cfg, "time")));
        // 总步数，0xFF0000表示无效
        int steps = parseInt(ParamReader.readString(data, cfg, "steps"));
        // Steps are dropped only when bits 16 to 23 are all set.
        if ((steps & 0xFF0000) != 0xFF0000) {
            target.setTotalSteps(steps);
        }
        // 消耗卡路里，0xFFFF0000表示无效
        long calories = parseLong(ParamReader.readString(data, cfg, "calories"));
        // Calories pass unless the low word's top 16 bits are all set. A raw 560 becomes 56.0.
        if (((int) (calories & 0xFFFF0000)) != 0xFFFF0000) {
            target.setCalories(0.1f * calories);
        }
        // 最大心率
        target.setMaxHeartRate(parseInt(ParamReader.readString(data, cfg, "maxHR")));
        // 平均心率
        target.setAvgHeartRate(parseInt(ParamReader.readString(data, cfg, "avgHR")));
        // 最大速度，0x8000表示无效
        int maxSpeed = parseInt(ParamReader.readString(data, cfg, "maxSpeed"));
        // The maximum speed is stored at 0.01 scale only with bit 15 clear.
        if ((maxSpeed & 0x8000) != 0x8000) {
            target.setMaxSpeed(0.01f * maxSpeed);
        }
        // 平均速度，0x8000表示无效
        int avgSpeed = parseInt(ParamReader.readString(data, cfg, "avgSpeed"));
        // The average speed is tested on its own. 0x8000 is skipped, and 90 becomes 0.9.
        if ((avgSpeed & 0x8000) != 0x8000) {
            target.setAvgSpeed(0.01f * avgSpeed);
        }
        // 距离，0xFFFF0000表示无效
        long distance = parseLong(ParamReader.readString(data, cfg, "distance"));
        // Distance is stored as an int after the masked test passes.
        if (((int) (distance & 0xFFFF0000)) != 0xFFFF0000) {
            target.setDistance((int) distance);
        }
        // 广播ID
        target.setBroadcastId(deviceInfo.getBroadcastID());
        // 设备ID
        target.setDeviceId(deviceInfo.getDeviceId());

        // 解析暂停时间点，生成状态数据
        if (pauseTimeArray != null && pauseTimeArray.length > 0) {
            int len = pauseTimeArray.length;
            long startTime = parseLong(pauseTimeArray[0][0]);
            long endTime;
            // Each row after the first closes one contiguous segment, typed 1, 0, 1 and so on.
            for (int i = 1; i < len; i++) {
                endTime = parseLong(pauseTimeArray[i][0]);
                StateEntry stateEntry = new StateEntry();
                stateEntry.setStartUtc(startTime);
                stateEntry.setEndUtc(endTime);
                stateEntry.setType(i % 2);
                target.addState(stateEntry);
                startTime = endTime;
            }
        }
    }
}
