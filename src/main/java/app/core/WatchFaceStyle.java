/*
 * Describes one watch-face style as tables of drawable, color, dimension and string resource ids,
 * and answers the base class's getters by indexing into them. The constructor sets the style name
 * and the display flags. Getters that return a table hand back the field itself, so a caller that
 * writes into it changes what later calls see. getHandIds, getStyleIds and getWeekIds build a new
 * array on each call. Tables that group other tables depend on declaration order, because Java
 * runs field initializers from top to bottom.
 */
package app.core;

import android.content.res.Resources;

import com.torsazo.companion.R;

// Concrete WatchFaceStyleBase subclass that holds resource arrays (colors, drawables,
// selectors) for a watch-face style, initialised with the given style name.
public class WatchFaceStyle extends WatchFaceStyleBase {

    /**
     * Returned whole by getDialBackgrounds: black at index 0 and white at index 1.
     */
    public int[] dialBackgrounds = {
            R.drawable.tic_mosha_bg_black,
            R.drawable.tic_mosha_bg_white
    };

    /**
     * Indexes 0 and 3 are reused by every color pair below.
     */
    public int[] circleBackgrounds = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_color_blue_bg,
            R.drawable.circle_color_green_bg,
            R.drawable.circle_black_bg,
            R.drawable.circle_color_yellow_bg
    };

    public int[] circleBlackOnly = {
            R.drawable.circle_black_bg
    };

    /**
     * getCircleBackgrounds(0) gives all five backgrounds and getCircleBackgrounds(1) only the
     * black one; any other position throws.
     */
    public int[][] circleBackgroundSets = {
            circleBackgrounds,
            circleBlackOnly
    };

    public int[] pointerSelectors = {
            R.drawable.style_pointer_triangle_selector,
            R.drawable.style_pointer_rectangle_selector,
    };

    public int[] graduationSelectors = {
            R.drawable.style_graduation_classic_selector,
            R.drawable.style_graduation_roma_selector,
            R.drawable.style_graduation_straight_selector,
    };

    /**
     * All four pairs hold the same two ids, circleBackgrounds[0] and [3], so getColorPair returns
     * equal contents for indexes 0 to 3, each as a separate array.
     */
    public int[] colorPairA = {
            circleBackgrounds[0],
            circleBackgrounds[3]
    };

    public int[] colorPairB = {
            circleBackgrounds[0],
            circleBackgrounds[3]
    };

    public int[] colorPairC = {
            circleBackgrounds[0],
            circleBackgrounds[3]
    };

    public int[] colorPairD = {
            circleBackgrounds[0],
            circleBackgrounds[3]
    };

    public int[][] colorPairSets = {
            colorPairA,
            colorPairB,
            colorPairC,
            colorPairD,
    };

    /**
     * findColorIndex walks this table by index and reads kedu2Colors at the same index, so both
     * tables must keep at least this length.
     */
    public int[] kedu1Colors = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black,
    };

    public int[] kedu2Colors = {
            R.color.kedu2_color_white,
            R.color.kedu2_color_black,
    };

    public int[] secondsColors = {
            R.drawable.circle_seconds_color_1_bg,
            R.drawable.circle_seconds_color_2_bg,
            R.drawable.circle_seconds_color_3_bg,
            R.drawable.circle_seconds_color_4_bg,
            R.drawable.circle_seconds_color_5_bg,
            R.drawable.circle_seconds_color_6_bg,
            R.drawable.circle_seconds_color_7_bg,
            R.drawable.circle_seconds_color_8_bg,
            R.drawable.circle_seconds_color_9_bg,
            R.drawable.circle_seconds_color_10_bg
    };

    /**
     * The only set, so getSecondsColors accepts just position 0.
     */
    public int[][] secondsColorSets = {
            secondsColors,
    };

    public int[] hourThickDrawables = {
            R.drawable.tic_mosha_hour_thick_white,
            R.drawable.tic_mosha_hour_thick_blue,
            R.drawable.tic_mosha_hour_thick_green,
            R.drawable.tic_mosha_hour_thick_black,
            R.drawable.tic_mosha_hour_thick_yellow
    };

    public int[] hourThinDrawables = {
            R.drawable.tic_mosha_hour_thin_black,
    };

    /**
     * getHandIds indexes this as [position][right]: position 0 allows right 0 to 4, position 1
     * only right 0. For example, getHandIds(0, 1) gives the blue hour, minute and fov thick
     * drawables.
     */
    public int[][] hourDrawableSets = {
            hourThickDrawables,
            hourThinDrawables
    };

    // minutes
    public int[] minuteThickDrawables = {
            R.drawable.tic_mosha_minute_thick_white,
            R.drawable.tic_mosha_minute_thick_blue,
            R.drawable.tic_mosha_minute_thick_green,
            R.drawable.tic_mosha_minute_thick_black,
            R.drawable.tic_mosha_minute_thick_yellow,
    };

    public int[] minuteThinDrawables = {
            R.drawable.tic_mosha_minute_thin_black,
    };

    /**
     * Must keep the same shape as hourDrawableSets and fovDrawableSets, because getHandIds reads
     * all three with the same indexes.
     */
    public int[][] minuteDrawableSets = {
            minuteThickDrawables,
            minuteThinDrawables
    };

    // fovs
    public int[] fovThickDrawables = {
            R.drawable.tic_mosha_fov_thick_white,
            R.drawable.tic_mosha_fov_thick_blue,
            R.drawable.tic_mosha_fov_thick_green,
            R.drawable.tic_mosha_fov_thick_black,
            R.drawable.tic_mosha_fov_thick_yellow,
    };

    public int[] fovThinDrawables = {
            R.drawable.tic_mosha_fov_thin_black,
    };

    public int[][] fovDrawableSets = {
            fovThickDrawables,
            fovThinDrawables
    };

    /**
     * Each entry pairs a major and a minor string id. styleSets and noDateStyleSets are parallel:
     * index i in one matches index i in the other.
     */
    public int[] styleDefault = {
            R.string.tic_kedu_major_style1,
            R.string.tic_kedu_minor_style2
    };

    public int[] styleAlt = {
            R.string.tic_kedu_major_style2,
            R.string.tic_kedu_minor_style1
    };

    public int[] styleThird = {
            R.string.tic_kedu_major_style3,
            R.string.tic_kedu_minor_style2
    };

    public int[][] styleSets = {
            styleDefault,
            styleAlt,
            styleThird
    };

    public int[] noDateStyle1 = new int[]{
            R.string.tic_kedu_major_style1_no_date,
            R.string.tic_kedu_minor_style2
    };
    public int[] noDateStyle2 = new int[]{
            R.string.tic_kedu_major_style2_no_date,
            R.string.tic_kedu_minor_style1
    };
    public int[] noDateStyle3 = new int[]{
            R.string.tic_kedu_major_style3_no_date,
            R.string.tic_kedu_minor_style2
    };

    /**
     * getStyleIds checks bounds only against styleSets, so this table needs at least as many
     * entries.
     */
    public int[][] noDateStyleSets = {
            noDateStyle1,
            noDateStyle2,
            noDateStyle3
    };

    // date
    public int dateDrawable = R.drawable.date;
    public int dateColor = R.color.mosha_date_color;
    public int dateSize = R.dimen.mosha_date_size;
    public String dateFormat = "dd";
    public float[] pointerScales = {
            0.872F,
            0.5F
    };

    public int[] handColors = {
            R.drawable.tic_mosha_bg_white,
            R.drawable.tic_mosha_fov_thick_white,
            R.drawable.circle_whilt_bg
    };

    public int defaultIndex = 0;

    // week styles
    public int weekBackground = R.drawable.week_bg_white;
    /**
     * Entry 0 is 0, which Android never assigns as a resource id, so position 0 carries no week
     * background id.
     */
    public int[] weekBackgrounds = {
            0,weekBackground,
    };

    public int weekScaleBlack = R.drawable.week_scale_black;
    public int weekScaleWhite = R.drawable.week_scale_white;
    /**
     * Parallel to weekBackgrounds: getWeekIds reads both with the same position, 0 or 1.
     */
    public int[] weekScales = {
            weekScaleBlack,weekScaleWhite,
    };

    public int[] weekPointersColor = {
            R.drawable.week_pointers_white,
            R.drawable.week_pointers_blue,
            R.drawable.week_pointers_green,
            R.drawable.week_pointers_black,
            R.drawable.week_pointers_yellow,
    };

    public int[] weekPointersThin = {
            R.drawable.week_pointers_thin,
    };

    /**
     * Indexed as [isThick][textColor]: row 0 holds five colors and row 1 a single thin pointer, so
     * row 1 accepts only textColor 0.
     */
    public int[][] weekPointerSets = {
            weekPointersColor, weekPointersThin
    };

    /**
     * Turns on background and color editing and shows the date, week and fov difference. It hides
     * battery, steps, heart rate and weather, and sets both setDigital and setPhotoBackground to
     * false.
     */
    public WatchFaceStyle(String style) {
        super();

        setStyleName(style);

        setBackgroundEditable(true);
        setColorEditable(true);

        setShowBattery(false);
        setShowSteps(false);
        setShowHeartRate(false);

        setShowWeather(false);

        setShowDate(true);
        setShowWeek(true);

        setDigital(false);
        setPhotoBackground(false);

        setShowFovDiff(true);
    }

    @Override
    public int[] getDialBackgrounds() {
        return dialBackgrounds;
    }

    @Override
    public int[] getHandIds(int position, int right) {
        // The order is hour, minute, fov.
        int[] handIds = new int[3];
        handIds[0] = hourDrawableSets[position][right];
        handIds[1] = minuteDrawableSets[position][right];
        handIds[2] = fovDrawableSets[position][right];
        return handIds;
    }

    @Override
    public int[] getCircleBackgrounds(int position) {
        return circleBackgroundSets[position];
    }

    @Override
    public int[] getPointerSelectors() {
        return pointerSelectors;
    }

    @Override
    public int[] getGraduationSelectors() {
        return graduationSelectors;
    }

    @Override
    public int[] getColorPair(int index) {
        return colorPairSets[index];
    }


    @Override
    public int[] getStyleIds(int position, boolean hasDate) {
        // Positions at or beyond styleSets.length return null and negative ones throw. For
        // example, getStyleIds(1, false) gives tic_kedu_major_style2_no_date and
        // tic_kedu_minor_style1.
        if (position < styleSets.length) {
            int[] handIds = new int[2];
            handIds[0] = hasDate ? styleSets[position][0] : noDateStyleSets[position][0] ;
            handIds[1] = hasDate ? styleSets[position][1] : noDateStyleSets[position][1];
            return handIds;
        }
        return null;
    }

    @Override
    public int[] getSecondsColors(int position) {
        return secondsColorSets[position];
    }

    @Override
    public int[] getWeekIds(int position, int isThick, int textColor) {
        int[] weekBackgrounds = new int[3];
        // Example: getWeekIds(1, 0, 2) gives week_bg_white, week_scale_white and
        // week_pointers_green.
        weekBackgrounds[0] = this.weekBackgrounds[position];
        weekBackgrounds[1] = this.weekScales[position];
        weekBackgrounds[2] = this.weekPointerSets[isThick][textColor];
        return weekBackgrounds;
    }

    @Override
    public int getDateDrawable() {
        return dateDrawable;
    }

    @Override
    public int getDateColor(Resources resources) {
        // Resolves the color resource to its packed ARGB value.
        return resources.getColor(dateColor);
    }

    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    @Override
    public float[] getPointerScales() {
        return pointerScales;
    }

    @Override
    public int getDateSize(Resources resources) {
        // Resolves the dimension to a whole pixel size for the current display.
        return resources.getDimensionPixelSize(dateSize);
    }

    @Override
    public int getSecondaryIndex(int index) {
        // Maps 1 to 1 and every other index, including negative ones, to 0.
        if (index == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getKedu1Color(Resources resources, int position) {
        // position must be 0 or 1.
        return resources.getColor(kedu1Colors[position]);
    }

    @Override
    public int getKedu2Color(Resources resources, int position) {
        return resources.getColor(kedu2Colors[position]);
    }

    // 取到色值相等的时候, 就找到这种颜色了
    @Override
    public int findColorIndex(Resources resources, int graduationColor) {
        // At each index the kedu1 color is checked before the kedu2 color, and the first hit wins.
        // No match also returns 0, which cannot be told apart from a match at index 0.
        for (int i = 0; i < kedu1Colors.length; i ++) {
            if (resources.getColor(kedu1Colors[i]) == graduationColor) {
                return i;
            } else if (resources.getColor(kedu2Colors[i]) == graduationColor) {
                return i;
            }
        }
        return 0;
    }
}
