package com.torsazo.health.common.data.pojo;

/**
 * Kinds of health data points. typeCode is the number stored in the database and sent to the
 * server, so existing codes must not change.
 */
public enum DataType {
    Unknown(0),
    HeartRate(1),
    DeltaStep(2),
    DeltaCalorie(3),
    DeltaDistance(4),
    DeltaExercise(5),
    BloodOxygen(6),
    Pressure(7),
    Temperature(8),
    NOISE_DECIBEL(9),
    Motion(10),
    HighStrengthTraining(11),
    GoalTodayStep(20),
    GoalTodayActive(21),
    GoalTodayExercise(22),
    ExpectedSleepTime(23),
    ExpectedGetUpTime(24),
    InfoBirthday(30),
    InfoGender(31),
    InfoHeight(32),
    InfoWeight(33);

    public final int typeCode;

    DataType(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Unknown for a code no type has.
     */
    public static DataType from(int typeCode) {
        for (DataType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return Unknown;
    }
}
