package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * The common part of a sport record read from a pedometer: the kind of sport, which each
 * record's constructor fixes (CyclingData sets CYCLING).
 */
public class SportsDataBase {
    public PedometerSportsType sportType;
}
