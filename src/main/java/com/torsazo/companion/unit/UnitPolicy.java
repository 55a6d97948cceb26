package com.torsazo.companion.unit;

import android.text.TextUtils;

import app.core.AppContext;
import app.core.ClipboardUtil;
import app.core.RegionUtils;
import app.core.UnitConverter;
import app.core.UnitSettings;

/**
 * How height and weight are shown in one unit system. The profile stores height in centimetres
 * and weight in kilograms; a metric policy shows them as they are, an imperial one in feet and
 * inches and in pounds.
 */
public class UnitPolicy implements UnitConverter, UnitSettings {
    public enum UNIT {
        METRIC,
        IMPERIAL
    }

    private static final double CM_PER_INCH = 2.54;
    private static final double LB_PER_KG = 2.20462;

    private static final UnitPolicy METRIC = new UnitPolicy(UNIT.METRIC);
    private static final UnitPolicy IMPERIAL = new UnitPolicy(UNIT.IMPERIAL);

    private final UNIT unit;

    private UnitPolicy(UNIT unit) {
        this.unit = unit;
    }

    public static UnitPolicy forUnit(UNIT unit) {
        return unit == UNIT.IMPERIAL ? IMPERIAL : METRIC;
    }

    public static UnitPolicy getConverter(UNIT unit) {
        return forUnit(unit);
    }

    /** The policy of the unit system the user has chosen. */
    public static UnitPolicy getSettings() {
        return forUnit(RegionUtils.isUnitMetric(AppContext.get()) ? UNIT.METRIC : UNIT.IMPERIAL);
    }

    /** The smallest height and weight the pickers offer: centimetres and kilograms, or inches and pounds. */
    @Override
    public int[] getMinValues() {
        return unit == UNIT.METRIC ? new int[]{90, 30} : new int[]{36, 66};
    }

    /** The stored height (centimetres) in this unit: centimetres, or inches. */
    @Override
    public int[] toValues(String storedHeight) {
        double cm = parse(storedHeight);
        return new int[]{(int) Math.round(unit == UNIT.METRIC ? cm : cm / CM_PER_INCH)};
    }

    /** The height to store, in centimetres, for feet and inches. */
    @Override
    public String toHeightString(int feet, int inches) {
        return String.valueOf(Math.round((feet * 12 + inches) * CM_PER_INCH));
    }

    /** A stored height (centimetres) as feet and inches. */
    @Override
    public int[] splitHeight(String storedHeight) {
        int totalInches = (int) Math.round(parse(storedHeight) / CM_PER_INCH);
        return new int[]{totalInches / 12, totalInches % 12};
    }

    /** A stored weight (kilograms) in this unit, rounded to whole kilograms or pounds. */
    @Override
    public int toPickerValue(String storedWeight) {
        double kg = parse(storedWeight);
        return (int) Math.round(unit == UNIT.METRIC ? kg : kg * LB_PER_KG);
    }

    /** The weight to store, in kilograms, for a weight shown in this unit. */
    @Override
    public String toStoredValue(String shownWeight) {
        double value = parse(shownWeight);
        return String.valueOf(unit == UNIT.METRIC ? Math.round(value) : Math.round(value / LB_PER_KG));
    }

    /** The profile's height in this unit, such as "175cm" or 5'9"; empty when none is stored. */
    @Override
    public String getHeightText() {
        String stored = ClipboardUtil.getHeight();
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        if (unit == UNIT.METRIC) {
            return toValues(stored)[0] + "cm";
        }
        int[] feetAndInches = splitHeight(stored);
        return feetAndInches[0] + "'" + feetAndInches[1] + "\"";
    }

    /** The profile's weight in this unit, such as "70kg" or "154lbs"; empty when none is stored. */
    @Override
    public String getWeightText() {
        String stored = ClipboardUtil.getWeight();
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        return toPickerValue(stored) + (unit == UNIT.METRIC ? "kg" : "lbs");
    }

    private static double parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
