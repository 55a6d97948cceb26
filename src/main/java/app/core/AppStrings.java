/*
 * Gives the app's sport and training string resource ids named constants, so screens refer to them
 * through this class. Each value is an int id that must be resolved with Context.getString or
 * Resources.getString, not the text itself.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppStrings {
    /**
     * Each constant holds the same int as the R.string field it copies, so an id taken from here
     * equals the one read from R directly.
     */
    public static final int sportAutoCycling = R.string.sportAutoCycling;
    /**
     * The sport entries are kept in alphabetical order of their names, and each constant carries
     * exactly the name of its resource.
     */
    public static final int sportAutoRunning = R.string.sportAutoRunning;
    public static final int sportAutoSwimming = R.string.sportAutoSwimming;
    public static final int sportAutoWalking = R.string.sportAutoWalking;
    public static final int sportBadminton = R.string.sportBadminton;
    public static final int sportBasketball = R.string.sportBasketball;
    public static final int sportBodyMechanics = R.string.sportBodyMechanics;
    public static final int sportClimbing = R.string.sportClimbing;
    /**
     * It sits among the sport names only because of alphabetical order; it is resolved like every
     * other entry here.
     */
    public static final int sportDurationFormat = R.string.sportDurationFormat;
    public static final int sportEllipticalMachine = R.string.sportEllipticalMachine;
    public static final int sportFootball = R.string.sportFootball;
    public static final int sportFreeWorkout = R.string.sportFreeWorkout;
    public static final int sportGymnastics = R.string.sportGymnastics;
    public static final int sportHiit = R.string.sportHiit;
    public static final int sportIndoorCycling = R.string.sportIndoorCycling;
    public static final int sportIndoorRunning = R.string.sportIndoorRunning;
    public static final int sportOffRoad = R.string.sportOffRoad;
    public static final int sportOpenWaterSwimming = R.string.sportOpenWaterSwimming;
    public static final int sportOutdoorBike = R.string.sportOutdoorBike;
    public static final int sportOutdoorRunning = R.string.sportOutdoorRunning;
    public static final int sportOutdoorWalk = R.string.sportOutdoorWalk;
    public static final int sportPilates = R.string.sportPilates;
    public static final int sportRopeSkipping = R.string.sportRopeSkipping;
    public static final int sportRowingMachine = R.string.sportRowingMachine;
    public static final int sportSkating = R.string.sportSkating;
    public static final int sportSpinning = R.string.sportSpinning;
    public static final int sportSwimming = R.string.sportSwimming;
    public static final int sportTableTennis = R.string.sportTableTennis;
    public static final int sportTaekwondo = R.string.sportTaekwondo;
    /**
     * This is an ordinary entry like its neighbours; nothing in this class picks it as a fallback
     * for an unmatched sport.
     */
    public static final int sportUnknown = R.string.sportUnknown;
    public static final int sportYoga = R.string.sportYoga;
    /**
     * The training entries follow the sport ones, also alphabetical and also under their resource
     * names.
     */
    public static final int trainingAxisFormat = R.string.trainingAxisFormat;
    public static final int trainingIndexFormat = R.string.trainingIndexFormat;
    public static final int trainingTimeFormat = R.string.trainingTimeFormat;
}
