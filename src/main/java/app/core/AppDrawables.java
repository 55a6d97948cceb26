/*
 * Re-exports 65 drawable resource ids as int constants in alphabetical order, each field being the
 * camelCase form of its resource name. Most sports have Color, Icon and IconSecondary fields, but
 * the sets are uneven, so a caller can't assume every sport has all three; the comments below mark
 * the gaps.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppDrawables {
    /**
     * Not part of any sport's set; it has no Icon or Color variants.
     */
    public static final int autoSportIndicator = R.drawable.auto_sport_indicator;
    /**
     * badminton has Icon and IconSecondary but no Color field.
     */
    public static final int badmintonIcon = R.drawable.badminton_icon;
    public static final int badmintonIconSecondary = R.drawable.badminton_icon_secondary;
    /**
     * basketball has the full set, as do bodyMechanics, climbing, ellipticalMachine, football,
     * gymnastics, indoorCycling, indoorRunning, outdoorBike, outdoorRunning, outdoorWalk,
     * ropeSkipping, rowingMachine, swimming and yoga.
     */
    public static final int basketballColor = R.drawable.basketball_color;
    public static final int basketballIcon = R.drawable.basketball_icon;
    public static final int basketballIconSecondary = R.drawable.basketball_icon_secondary;
    public static final int bodyMechanicsColor = R.drawable.body_mechanics_color;
    public static final int bodyMechanicsIcon = R.drawable.body_mechanics_icon;
    public static final int bodyMechanicsIconSecondary = R.drawable.body_mechanics_icon_secondary;
    public static final int climbingColor = R.drawable.climbing_color;
    public static final int climbingIcon = R.drawable.climbing_icon;
    public static final int climbingIconSecondary = R.drawable.climbing_icon_secondary;
    public static final int ellipticalMachineColor = R.drawable.elliptical_machine_color;
    public static final int ellipticalMachineIcon = R.drawable.elliptical_machine_icon;
    public static final int ellipticalMachineIconSecondary = R.drawable.elliptical_machine_icon_secondary;
    public static final int footballColor = R.drawable.football_color;
    public static final int footballIcon = R.drawable.football_icon;
    public static final int footballIconSecondary = R.drawable.football_icon_secondary;
    /**
     * freeWorkout has Icon and IconSecondary only.
     */
    public static final int freeWorkoutIcon = R.drawable.free_workout_icon;
    public static final int freeWorkoutIconSecondary = R.drawable.free_workout_icon_secondary;
    public static final int gymnasticsColor = R.drawable.gymnastics_color;
    public static final int gymnasticsIcon = R.drawable.gymnastics_icon;
    public static final int gymnasticsIconSecondary = R.drawable.gymnastics_icon_secondary;
    /**
     * hiit likewise has no Color field.
     */
    public static final int hiitIcon = R.drawable.hiit_icon;
    public static final int hiitIconSecondary = R.drawable.hiit_icon_secondary;
    public static final int indoorCyclingColor = R.drawable.indoor_cycling_color;
    public static final int indoorCyclingIcon = R.drawable.indoor_cycling_icon;
    public static final int indoorCyclingIconSecondary = R.drawable.indoor_cycling_icon_secondary;
    public static final int indoorRunningColor = R.drawable.indoor_running_color;
    public static final int indoorRunningIcon = R.drawable.indoor_running_icon;
    public static final int indoorRunningIconSecondary = R.drawable.indoor_running_icon_secondary;
    /**
     * offRoad has no Color field.
     */
    public static final int offRoadIcon = R.drawable.off_road_icon;
    public static final int offRoadIconSecondary = R.drawable.off_road_icon_secondary;
    public static final int outdoorBikeColor = R.drawable.outdoor_bike_color;
    public static final int outdoorBikeIcon = R.drawable.outdoor_bike_icon;
    public static final int outdoorBikeIconSecondary = R.drawable.outdoor_bike_icon_secondary;
    public static final int outdoorRunningColor = R.drawable.outdoor_running_color;
    public static final int outdoorRunningIcon = R.drawable.outdoor_running_icon;
    public static final int outdoorRunningIconSecondary = R.drawable.outdoor_running_icon_secondary;
    public static final int outdoorWalkColor = R.drawable.outdoor_walk_color;
    public static final int outdoorWalkIcon = R.drawable.outdoor_walk_icon;
    public static final int outdoorWalkIconSecondary = R.drawable.outdoor_walk_icon_secondary;
    /**
     * pilates has no Color field.
     */
    public static final int pilatesIcon = R.drawable.pilates_icon;
    public static final int pilatesIconSecondary = R.drawable.pilates_icon_secondary;
    public static final int ropeSkippingColor = R.drawable.rope_skipping_color;
    public static final int ropeSkippingIcon = R.drawable.rope_skipping_icon;
    public static final int ropeSkippingIconSecondary = R.drawable.rope_skipping_icon_secondary;
    public static final int rowingMachineColor = R.drawable.rowing_machine_color;
    public static final int rowingMachineIcon = R.drawable.rowing_machine_icon;
    public static final int rowingMachineIconSecondary = R.drawable.rowing_machine_icon_secondary;
    /**
     * skating has no Color field.
     */
    public static final int skatingIcon = R.drawable.skating_icon;
    public static final int skatingIconSecondary = R.drawable.skating_icon_secondary;
    /**
     * spinning is the reverse: a Color field only, with no Icon or IconSecondary.
     */
    public static final int spinningColor = R.drawable.spinning_color;
    public static final int swimmingColor = R.drawable.swimming_color;
    public static final int swimmingIcon = R.drawable.swimming_icon;
    public static final int swimmingIconSecondary = R.drawable.swimming_icon_secondary;
    /**
     * tableTennis has no Color field.
     */
    public static final int tableTennisIcon = R.drawable.table_tennis_icon;
    public static final int tableTennisIconSecondary = R.drawable.table_tennis_icon_secondary;
    /**
     * taekwondo has no Color field.
     */
    public static final int taekwondoIcon = R.drawable.taekwondo_icon;
    public static final int taekwondoIconSecondary = R.drawable.taekwondo_icon_secondary;
    /**
     * The unknown set has Color and Icon but no IconSecondary field.
     */
    public static final int unknownColor = R.drawable.unknown_color;
    public static final int unknownIcon = R.drawable.unknown_icon;
    /**
     * yoga closes the list with the full set.
     */
    public static final int yogaColor = R.drawable.yoga_color;
    public static final int yogaIcon = R.drawable.yoga_icon;
    public static final int yogaIconSecondary = R.drawable.yoga_icon_secondary;
}
