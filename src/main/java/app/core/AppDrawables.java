package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppDrawables {
    public static final int autoSportIndicator = R.drawable.autoSportIndicator;
    public static final int badmintonIcon = R.drawable.badmintonIcon;
    public static final int badmintonIconSecondary = R.drawable.badmintonIconSecondary;
    public static final int basketballColor = R.drawable.basketballColor;
    public static final int basketballIcon = R.drawable.basketballIcon;
    public static final int basketballIconSecondary = R.drawable.basketballIconSecondary;
    public static final int bodyMechanicsColor = R.drawable.bodyMechanicsColor;
    public static final int bodyMechanicsIcon = R.drawable.bodyMechanicsIcon;
    public static final int bodyMechanicsIconSecondary = R.drawable.bodyMechanicsIconSecondary;
    public static final int climbingColor = R.drawable.climbingColor;
    public static final int climbingIcon = R.drawable.climbingIcon;
    public static final int climbingIconSecondary = R.drawable.climbingIconSecondary;
    public static final int ellipticalMachineColor = R.drawable.ellipticalMachineColor;
    public static final int ellipticalMachineIcon = R.drawable.ellipticalMachineIcon;
    public static final int ellipticalMachineIconSecondary = R.drawable.ellipticalMachineIconSecondary;
    public static final int footballColor = R.drawable.footballColor;
    public static final int footballIcon = R.drawable.footballIcon;
    public static final int footballIconSecondary = R.drawable.footballIconSecondary;
    public static final int freeWorkoutIcon = R.drawable.freeWorkoutIcon;
    public static final int freeWorkoutIconSecondary = R.drawable.freeWorkoutIconSecondary;
    public static final int gymnasticsColor = R.drawable.gymnasticsColor;
    public static final int gymnasticsIcon = R.drawable.gymnasticsIcon;
    public static final int gymnasticsIconSecondary = R.drawable.gymnasticsIconSecondary;
    public static final int hiitIcon = R.drawable.hiitIcon;
    public static final int hiitIconSecondary = R.drawable.hiitIconSecondary;
    public static final int indoorCyclingColor = R.drawable.indoorCyclingColor;
    public static final int indoorCyclingIcon = R.drawable.indoorCyclingIcon;
    public static final int indoorCyclingIconSecondary = R.drawable.indoorCyclingIconSecondary;
    public static final int indoorRunningColor = R.drawable.indoorRunningColor;
    public static final int indoorRunningIcon = R.drawable.indoorRunningIcon;
    public static final int indoorRunningIconSecondary = R.drawable.indoorRunningIconSecondary;
    public static final int offRoadIcon = R.drawable.offRoadIcon;
    public static final int offRoadIconSecondary = R.drawable.offRoadIconSecondary;
    public static final int outdoorBikeColor = R.drawable.outdoorBikeColor;
    public static final int outdoorBikeIcon = R.drawable.outdoorBikeIcon;
    public static final int outdoorBikeIconSecondary = R.drawable.outdoorBikeIconSecondary;
    public static final int outdoorRunningColor = R.drawable.outdoorRunningColor;
    public static final int outdoorRunningIcon = R.drawable.outdoorRunningIcon;
    public static final int outdoorRunningIconSecondary = R.drawable.outdoorRunningIconSecondary;
    public static final int outdoorWalkColor = R.drawable.outdoorWalkColor;
    public static final int outdoorWalkIcon = R.drawable.outdoorWalkIcon;
    public static final int outdoorWalkIconSecondary = R.drawable.outdoorWalkIconSecondary;
    public static final int pilatesIcon = R.drawable.pilatesIcon;
    public static final int pilatesIconSecondary = R.drawable.pilatesIconSecondary;
    public static final int ropeSkippingColor = R.drawable.ropeSkippingColor;
    public static final int ropeSkippingIcon = R.drawable.ropeSkippingIcon;
    public static final int ropeSkippingIconSecondary = R.drawable.ropeSkippingIconSecondary;
    public static final int rowingMachineColor = R.drawable.rowingMachineColor;
    public static final int rowingMachineIcon = R.drawable.rowingMachineIcon;
    public static final int rowingMachineIconSecondary = R.drawable.rowingMachineIconSecondary;
    public static final int skatingIcon = R.drawable.skatingIcon;
    public static final int skatingIconSecondary = R.drawable.skatingIconSecondary;
    public static final int spinningColor = R.drawable.spinningColor;
    public static final int swimmingColor = R.drawable.swimmingColor;
    public static final int swimmingIcon = R.drawable.swimmingIcon;
    public static final int swimmingIconSecondary = R.drawable.swimmingIconSecondary;
    public static final int tableTennisIcon = R.drawable.tableTennisIcon;
    public static final int tableTennisIconSecondary = R.drawable.tableTennisIconSecondary;
    public static final int taekwondoIcon = R.drawable.taekwondoIcon;
    public static final int taekwondoIconSecondary = R.drawable.taekwondoIconSecondary;
    public static final int unknownColor = R.drawable.unknownColor;
    public static final int unknownIcon = R.drawable.unknownIcon;
    public static final int yogaColor = R.drawable.yogaColor;
    public static final int yogaIcon = R.drawable.yogaIcon;
    public static final int yogaIconSecondary = R.drawable.yogaIconSecondary;
}
