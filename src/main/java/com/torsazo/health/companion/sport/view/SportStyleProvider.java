/*
 * Maps each SportType to the resource ids of its icon, display name and colour. A single shared
 * instance holds two tables, primary and secondary. Both pair each type with the same name and
 * colour but use different icon drawables. Each table is built on the first call of its getter and
 * cached in a field for later calls. Any type missing from a table gets a newly made unknown-sport
 * style instead of null.
 */
package com.torsazo.health.companion.sport.view;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.Map;
import java.util.TreeMap;

import app.core.AppDrawables;
import app.core.AppStrings;

public class SportStyleProvider {

    /**
     * Filled on the first getInstance call and shared from then on.
     */
    public static SportStyleProvider instance;

    /**
     * Null until the first getPrimaryStyle call, which fills it from buildPrimaryStyles.
     */
    public Map<SportType, SportStyle> primaryStyles;

    /**
     * Null until the first getSecondaryStyle call, which fills it from buildSecondaryStyles.
     */
    public Map<SportType, SportStyle> secondaryStyles;

    /**
     * Synchronized so that two threads making the first call at the same moment still end up with
     * one instance.
     */
    public static synchronized SportStyleProvider getInstance() {
        if ( instance == null ) {
            instance = new SportStyleProvider();
        }
        return instance;
    }

    /**
     * Builds the secondary table on first use, then reads from the cached map.
     */
    public SportStyle getSecondaryStyle(SportType type) {
        if (secondaryStyles == null) {
            secondaryStyles = buildSecondaryStyles();
        }
        SportStyle sportStyle = secondaryStyles.get(type);
        // A miss yields a fresh style with the same ids as the Unknown entry, so callers never get
        // null. A null type is not covered by this fallback, because a naturally ordered TreeMap
        // throws on a null key.
        return sportStyle == null ? new SportStyle(AppDrawables.unknownIcon, AppStrings.sportUnknown, AppDrawables.unknownColor) : sportStyle;
    }

    /**
     * Builds the secondary table, whose icons are the ...IconSecondary drawables. Each call
     * returns a new map, so caching happens only in getSecondaryStyle.
     */
    public final Map<SportType, SportStyle> buildSecondaryStyles( ) {
        // A TreeMap orders its entries by SportType's natural order and relies on that order for
        // every put and get.
        Map<SportType, SportStyle> styles = new TreeMap<>();
        // The Unknown entry matches the getter's fallback, so a missing type and an Unknown type
        // look the same on screen.
        styles.put(SportType.Unknown, new SportStyle(AppDrawables.unknownIcon, AppStrings.sportUnknown, AppDrawables.unknownColor));
        styles.put(SportType.IndoorRunning, new SportStyle(AppDrawables.indoorRunningIconSecondary, AppStrings.sportIndoorRunning, AppDrawables.indoorRunningColor));
        styles.put(SportType.OutdoorWalk, new SportStyle(AppDrawables.outdoorWalkIconSecondary, AppStrings.sportOutdoorWalk, AppDrawables.outdoorWalkColor));
        styles.put(SportType.OutdoorRunning, new SportStyle(AppDrawables.outdoorRunningIconSecondary, AppStrings.sportOutdoorRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.OutdoorBike, new SportStyle(AppDrawables.outdoorBikeIconSecondary, AppStrings.sportOutdoorBike, AppDrawables.outdoorBikeColor));
        // Automatic variants reuse the icon and colour of their manual counterpart and differ only
        // in the name string. AutoRunning, AutoWalking and AutoSwimming below follow the same
        // pattern.
        styles.put(SportType.AutoCycling, new SportStyle(AppDrawables.outdoorBikeIconSecondary, AppStrings.sportAutoCycling, AppDrawables.outdoorBikeColor));
        // Free workout pairs its own icon with the unknown-sport colour.
        styles.put(SportType.FreeWorkout, new SportStyle(AppDrawables.freeWorkoutIconSecondary, AppStrings.sportFreeWorkout, AppDrawables.unknownColor));
        styles.put(SportType.AutoRunning, new SportStyle(AppDrawables.outdoorRunningIconSecondary, AppStrings.sportAutoRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.AutoWalking, new SportStyle(AppDrawables.outdoorWalkIconSecondary, AppStrings.sportAutoWalking, AppDrawables.outdoorWalkColor));
        // BandRunning takes the outdoor-walk icon with the outdoor-running name and colour.
        // BandAutoWalking takes the walk icon with the auto-walking name.
        styles.put(SportType.BandRunning, new SportStyle(AppDrawables.outdoorWalkIconSecondary, AppStrings.sportOutdoorRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.BandAutoWalking, new SportStyle(AppDrawables.outdoorWalkIconSecondary, AppStrings.sportAutoWalking, AppDrawables.outdoorWalkColor));
        styles.put(SportType.Swimming, new SportStyle(AppDrawables.swimmingIconSecondary, AppStrings.sportSwimming, AppDrawables.swimmingColor));
        styles.put(SportType.AutoSwimming, new SportStyle(AppDrawables.swimmingIconSecondary, AppStrings.sportAutoSwimming, AppDrawables.swimmingColor));
        styles.put(SportType.IndoorCycling, new SportStyle(AppDrawables.indoorCyclingIconSecondary, AppStrings.sportIndoorCycling, AppDrawables.indoorCyclingColor));
        styles.put(SportType.RowingMachine, new SportStyle(AppDrawables.rowingMachineIconSecondary, AppStrings.sportRowingMachine, AppDrawables.rowingMachineColor));
        styles.put(SportType.RopeSkipping, new SportStyle(AppDrawables.ropeSkippingIconSecondary, AppStrings.sportRopeSkipping, AppDrawables.ropeSkippingColor));
        styles.put(SportType.Climbing, new SportStyle(AppDrawables.climbingIconSecondary, AppStrings.sportClimbing, AppDrawables.climbingColor));
        // Off-road pairs its own icon with the outdoor-running colour.
        styles.put(SportType.OffRoad, new SportStyle(AppDrawables.offRoadIconSecondary, AppStrings.sportOffRoad, AppDrawables.outdoorRunningColor));
        styles.put(SportType.Gymnastics, new SportStyle(AppDrawables.gymnasticsIconSecondary, AppStrings.sportGymnastics, AppDrawables.gymnasticsColor));
        styles.put(SportType.Football, new SportStyle(AppDrawables.footballIconSecondary, AppStrings.sportFootball, AppDrawables.footballColor));
        styles.put(SportType.Basketball, new SportStyle(AppDrawables.basketballIconSecondary, AppStrings.sportBasketball, AppDrawables.basketballColor));
        // Spinning shares the indoor-cycling icon but has its own colour.
        styles.put(SportType.Spinning, new SportStyle(AppDrawables.indoorCyclingIconSecondary, AppStrings.sportSpinning, AppDrawables.spinningColor));
        styles.put(SportType.EllipticalMachine, new SportStyle(AppDrawables.ellipticalMachineIconSecondary, AppStrings.sportEllipticalMachine, AppDrawables.ellipticalMachineColor));
        styles.put(SportType.Yoga, new SportStyle(AppDrawables.yogaIconSecondary, AppStrings.sportYoga, AppDrawables.yogaColor));
        styles.put(SportType.BodyMechanics, new SportStyle(AppDrawables.bodyMechanicsIconSecondary, AppStrings.sportBodyMechanics, AppDrawables.bodyMechanicsColor));
        // From Pilates to Hiit, every entry has its own name but reuses the body-mechanics colour.
        // OpenWaterSwimming also reuses the swimming icon.
        styles.put(SportType.Pilates, new SportStyle(AppDrawables.pilatesIconSecondary, AppStrings.sportPilates, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Taekwondo, new SportStyle(AppDrawables.taekwondoIconSecondary, AppStrings.sportTaekwondo, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Badminton, new SportStyle(AppDrawables.badmintonIconSecondary, AppStrings.sportBadminton, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.TableTennis, new SportStyle(AppDrawables.tableTennisIconSecondary, AppStrings.sportTableTennis, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Skating, new SportStyle(AppDrawables.skatingIconSecondary, AppStrings.sportSkating, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.OpenWaterSwimming, new SportStyle(AppDrawables.swimmingIconSecondary, AppStrings.sportOpenWaterSwimming, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Hiit, new SportStyle(AppDrawables.hiitIconSecondary, AppStrings.sportHiit, AppDrawables.bodyMechanicsColor));
        return styles;
    }

    /**
     * Builds the primary table, which matches the secondary one entry for entry. The only
     * difference is that each icon is the plain drawable rather than the ...IconSecondary one, so
     * a change to a name or colour has to be made in both builders.
     */
    public final Map<SportType, SportStyle> buildPrimaryStyles( ) {
        Map<SportType, SportStyle> styles = new TreeMap<>();
        styles.put(SportType.Unknown, new SportStyle(AppDrawables.unknownIcon, AppStrings.sportUnknown, AppDrawables.unknownColor));
        styles.put(SportType.IndoorRunning, new SportStyle(AppDrawables.indoorRunningIcon, AppStrings.sportIndoorRunning, AppDrawables.indoorRunningColor));
        styles.put(SportType.OutdoorWalk, new SportStyle(AppDrawables.outdoorWalkIcon, AppStrings.sportOutdoorWalk, AppDrawables.outdoorWalkColor));
        styles.put(SportType.OutdoorRunning, new SportStyle(AppDrawables.outdoorRunningIcon, AppStrings.sportOutdoorRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.OutdoorBike, new SportStyle(AppDrawables.outdoorBikeIcon, AppStrings.sportOutdoorBike, AppDrawables.outdoorBikeColor));
        styles.put(SportType.AutoCycling, new SportStyle(AppDrawables.outdoorBikeIcon, AppStrings.sportAutoCycling, AppDrawables.outdoorBikeColor));
        styles.put(SportType.FreeWorkout, new SportStyle(AppDrawables.freeWorkoutIcon, AppStrings.sportFreeWorkout, AppDrawables.unknownColor));
        styles.put(SportType.AutoRunning, new SportStyle(AppDrawables.outdoorRunningIcon, AppStrings.sportAutoRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.AutoWalking, new SportStyle(AppDrawables.outdoorWalkIcon, AppStrings.sportAutoWalking, AppDrawables.outdoorWalkColor));
        // Same pairing as in the secondary table: walk icon with the outdoor-running name and
        // colour.
        styles.put(SportType.BandRunning, new SportStyle(AppDrawables.outdoorWalkIcon, AppStrings.sportOutdoorRunning, AppDrawables.outdoorRunningColor));
        styles.put(SportType.BandAutoWalking, new SportStyle(AppDrawables.outdoorWalkIcon, AppStrings.sportAutoWalking, AppDrawables.outdoorWalkColor));
        styles.put(SportType.Swimming, new SportStyle(AppDrawables.swimmingIcon, AppStrings.sportSwimming, AppDrawables.swimmingColor));
        styles.put(SportType.AutoSwimming, new SportStyle(AppDrawables.swimmingIcon, AppStrings.sportAutoSwimming, AppDrawables.swimmingColor));
        styles.put(SportType.IndoorCycling, new SportStyle(AppDrawables.indoorCyclingIcon, AppStrings.sportIndoorCycling, AppDrawables.indoorCyclingColor));
        styles.put(SportType.RowingMachine, new SportStyle(AppDrawables.rowingMachineIcon, AppStrings.sportRowingMachine, AppDrawables.rowingMachineColor));
        styles.put(SportType.RopeSkipping, new SportStyle(AppDrawables.ropeSkippingIcon, AppStrings.sportRopeSkipping, AppDrawables.ropeSkippingColor));
        styles.put(SportType.Climbing, new SportStyle(AppDrawables.climbingIcon, AppStrings.sportClimbing, AppDrawables.climbingColor));
        styles.put(SportType.OffRoad, new SportStyle(AppDrawables.offRoadIcon, AppStrings.sportOffRoad, AppDrawables.outdoorRunningColor));
        styles.put(SportType.Gymnastics, new SportStyle(AppDrawables.gymnasticsIcon, AppStrings.sportGymnastics, AppDrawables.gymnasticsColor));
        styles.put(SportType.Football, new SportStyle(AppDrawables.footballIcon, AppStrings.sportFootball, AppDrawables.footballColor));
        styles.put(SportType.Basketball, new SportStyle(AppDrawables.basketballIcon, AppStrings.sportBasketball, AppDrawables.basketballColor));
        styles.put(SportType.Spinning, new SportStyle(AppDrawables.indoorCyclingIcon, AppStrings.sportSpinning, AppDrawables.spinningColor));
        styles.put(SportType.EllipticalMachine, new SportStyle(AppDrawables.ellipticalMachineIcon, AppStrings.sportEllipticalMachine, AppDrawables.ellipticalMachineColor));
        styles.put(SportType.Yoga, new SportStyle(AppDrawables.yogaIcon, AppStrings.sportYoga, AppDrawables.yogaColor));
        styles.put(SportType.BodyMechanics, new SportStyle(AppDrawables.bodyMechanicsIcon, AppStrings.sportBodyMechanics, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Pilates, new SportStyle(AppDrawables.pilatesIcon, AppStrings.sportPilates, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Taekwondo, new SportStyle(AppDrawables.taekwondoIcon, AppStrings.sportTaekwondo, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Badminton, new SportStyle(AppDrawables.badmintonIcon, AppStrings.sportBadminton, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.TableTennis, new SportStyle(AppDrawables.tableTennisIcon, AppStrings.sportTableTennis, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Skating, new SportStyle(AppDrawables.skatingIcon, AppStrings.sportSkating, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.OpenWaterSwimming, new SportStyle(AppDrawables.swimmingIcon, AppStrings.sportOpenWaterSwimming, AppDrawables.bodyMechanicsColor));
        styles.put(SportType.Hiit, new SportStyle(AppDrawables.hiitIcon, AppStrings.sportHiit, AppDrawables.bodyMechanicsColor));
        return styles;
    }

    /**
     * Used by the row holders. Builds the primary table on first use and caches it in
     * primaryStyles.
     */
    public SportStyle getPrimaryStyle(SportType type) {
        if (primaryStyles == null) {
            primaryStyles = buildPrimaryStyles();
        }
        SportStyle sportStyle = primaryStyles.get(type);
        // Same fallback as getSecondaryStyle: a fresh unknown-sport style on a miss.
        return sportStyle == null ? new SportStyle(AppDrawables.unknownIcon, AppStrings.sportUnknown, AppDrawables.unknownColor) : sportStyle;
    }

    /**
     * Immutable trio of Android resource ids. The holders resolve iconRes to a drawable and
     * nameRes to a string.
     */
    public static class SportStyle {
        public final int iconRes;
        public final int nameRes;
        public final int colorRes;

        public SportStyle(int iconRes, int nameRes,
                          int colorRes) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.colorRes = colorRes;
        }
    }
}
