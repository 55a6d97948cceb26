/*
 * Codes 1..25 are user-started kinds, 101..104 the Auto kinds, and 201..202 the Band kinds. from()
 * maps a stored code back by scanning values() and returns Unknown for any code no constant has.
 */
package com.torsazo.health.common.data.pojo;

/**
 * Kinds of workouts. typeCode is the stored number; the Auto kinds are detected by the device
 * without the user starting them.
 */
public enum SportType {
    Unknown(0),
    OutdoorRunning(1),
    IndoorRunning(2),
    OutdoorWalk(3),
    OutdoorBike(4),
    IndoorCycling(5),
    Swimming(6),
    OpenWaterSwimming(7),
    FreeWorkout(8),
    Climbing(9),
    OffRoad(10),
    Hiit(11),
    Yoga(12),
    Pilates(13),
    RopeSkipping(14),
    RowingMachine(15),
    EllipticalMachine(16),
    Spinning(17),
    Football(18),
    Basketball(19),
    Badminton(20),
    TableTennis(21),
    Taekwondo(22),
    Skating(23),
    Gymnastics(24),
    BodyMechanics(25),
    AutoRunning(101),
    AutoWalking(102),
    AutoCycling(103),
    AutoSwimming(104),
    BandRunning(201),
    BandAutoWalking(202);

    public final int typeCode;

    SportType(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * from(104) gives AutoSwimming, while from(50) gives Unknown, the same as from(0).
     */
    public static SportType from(int typeCode) {
        for (SportType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * The four Auto kinds and BandAutoWalking count as automatic; BandRunning does not.
     */
    public boolean isAutoSport() {
        return this == AutoRunning || this == AutoWalking || this == AutoCycling
                || this == AutoSwimming || this == BandAutoWalking;
    }
}
