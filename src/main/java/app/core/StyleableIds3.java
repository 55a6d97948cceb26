/*
 * Holds index constants, several fixed int arrays, and aliases to the generated PeriodCycleView
 * styleable array and its attribute indices. The array and indices are meant to be used together:
 * pass periodCycleView to obtainStyledAttributes, then read each attribute from the TypedArray
 * with its matching index.
 */
package app.core;

import com.torsazo.companion.R;

public final class StyleableIds3 {
   /**
    * Each INDEX_ constant equals the number in its name. INDEX_10 is declared between INDEX_1 and
    * INDEX_2, which changes no value.
    */
   public static final int INDEX_0 = 0;
   public static final int INDEX_1 = 1;
   public static final int INDEX_10 = 10;
   public static final int INDEX_2 = 2;
   public static final int INDEX_3 = 3;
   public static final int INDEX_4 = 4;
   public static final int INDEX_5 = 5;
   public static final int INDEX_6 = 6;
   public static final int INDEX_7 = 7;
   public static final int INDEX_8 = 8;
   public static final int INDEX_9 = 9;
   /**
    * final fixes only the array reference. Any caller can overwrite an element, and every reader
    * of the shared array would see the change.
    */
   public static final int[] attrsA = new int[]{16843173, 16843551, 2130968643};
   public static final int[] attrsAlt = new int[]{2130968810, 2130968920, 2130970018};
   public static final int[] attrsAltB = new int[]{2130970394};
   public static final int[] attrsB = new int[]{2130969307, 2130970187};
   public static final int[] attrsC = new int[]{16842931, 2130969339, 2130969340, 2130969342, 2130969387, 2130969399, 2130969400};
   public static final int[] attrsD = new int[]{2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154};
   public static final int[] attrsE = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 2130969155, 2130969156, 2130969157, 2130970340};
   public static final int[] attrsF = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] attrsG = new int[]{16843173, 16844052};
   public static final int[] attrsH = new int[]{2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
   public static final int[] attrsI = new int[]{2130969224, 2130969225, 2130969226, 2130969227, 2130969228};
   public static final int[] attrsJ = new int[]{2130968873, 2130969244, 2130969245};
   public static final int[] attrsK = new int[]{2130968645, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969333, 2130969334, 2130969335, 2130969336, 2130969447, 2130969467, 2130970341, 2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970347, 2130970353, 2130970426};
   public static final int[] attrsL = new int[]{2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633};
   public static final int[] attrsX = new int[]{2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201};
   public static final int[] attrsY = new int[]{2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696};
   public static final int[] attrsZ = new int[]{2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969658};
   /**
    * PeriodCycleView's attributes (res/values/attrs.xml).
    */
   public static final int[] periodCycleView = R.styleable.PeriodCycleView;
   /**
    * These are indices into the TypedArray obtained with periodCycleView, not attribute ids. For
    * example, use getColor(periodCycleViewBaseColor, fallback).
    */
   public static final int periodCycleViewBaseColor = R.styleable.PeriodCycleView_baseColor;
   public static final int periodCycleViewCurrentDayColor = R.styleable.PeriodCycleView_currentDayColor;
   public static final int periodCycleViewIndicator = R.styleable.PeriodCycleView_indicator;
   public static final int periodCycleViewMenstruationColor = R.styleable.PeriodCycleView_menstruationColor;
   public static final int periodCycleViewOvulationColor = R.styleable.PeriodCycleView_ovulationColor;
   public static final int periodCycleViewProgressColor = R.styleable.PeriodCycleView_progressColor;
   public static final int periodCycleViewRingPadding = R.styleable.PeriodCycleView_ringPadding;
   public static final int periodCycleViewRingWidth = R.styleable.PeriodCycleView_ringWidth;
   public static final int periodCycleViewSafeColor = R.styleable.PeriodCycleView_safeColor;
   public static final int periodCycleViewStartAngle = R.styleable.PeriodCycleView_startAngle;
   public static final int periodCycleViewSweepAngle = R.styleable.PeriodCycleView_sweepAngle;
}
