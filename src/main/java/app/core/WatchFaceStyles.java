/*
 * Supplies resource ids for the default watch face style and turns style or color indexes into
 * drawables, colors or string ids. Most tables are arrays of rows indexed by the current style,
 * then by a position within the row. The getters do no range checks, so an index past a table's
 * length throws ArrayIndexOutOfBoundsException; only getKeduStyles returns null for a high style.
 * The constructor enables every option except the photo background and the date.
 */
package app.core;

import android.content.res.Resources;

import com.torsazo.companion.R;

/**
 * watch face style configs for by default.
 */

public class WatchFaceStyles extends WatchFaceStyleBase {

    // Background drawable id.
    public int[] photoBgIds = {
            R.drawable.my_photo_bg1,
            R.drawable.my_photo_bg2,
            R.drawable.my_photo_bg3,
            R.drawable.my_photo_bg4
    };

    /**
     * Each circle background row is a {white, black} pair.
     */
    public int[] defaultCircleBg = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] circleBgStyle1 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] circleBgStyle2 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] circleBgStyle3 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] circleBgStyle4 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    /**
     * Five rows, so getCircleBackgrounds accepts styles 0 to 4, and every row gives the same pair.
     */
    public int[][] circleBgStyles = {
            defaultCircleBg,
            circleBgStyle1,
            circleBgStyle2,
            circleBgStyle3,
            circleBgStyle4
    };

    /**
     * Each row is a {white, black} color pair.
     */
    public int[] kedu1ColorDefault = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    public int[] kedu1ColorStyle1 = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    public int[] kedu1ColorStyle2 = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    public int[] kedu1ColorStyle3 = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    public int[] kedu1ColorStyle4 = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    /**
     * Indexed as [style][id] by getKedu1StyleColor: style 0 to 4, id 0 for white or 1 for black.
     */
    public int[][] kedu1ColorStyles = {
            kedu1ColorDefault,
            kedu1ColorStyle1,
            kedu1ColorStyle2,
            kedu1ColorStyle3,
            kedu1ColorStyle4
    };

    /**
     * Five pointer selectors, returned whole by getPointerStyles.
     */
    public int[] pointerStyleIds = {
            R.drawable.style_pointer_nomos_selector,
            R.drawable.style_pointer_hollow_selector,
            R.drawable.style_pointer_circle_selector,
            R.drawable.style_pointer_oblong_selector,
            R.drawable.style_pointer_number_selector
    };

    /**
     * Four graduation selectors, returned whole by getGraduationStyles.
     */
    public int[] graduationStyleIds = {
            R.drawable.style_graduation_roma_selector,
            R.drawable.style_graduation_classic_selector,
            R.drawable.style_graduation_straight_selector,
            R.drawable.style_pointer_none_selector
    };

    public int[] bgStyle0 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] bgStyle1 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] bgStyle2 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] bgStyle3 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };
    public int[] bgStyle4 = {
            R.drawable.circle_whilt_bg,
            R.drawable.circle_black_bg
    };

    /**
     * Five rows of {white, black} backgrounds, read by getBackgroundStyle with styles 0 to 4.
     */
    public int[][] bgStyles = {
            bgStyle0,
            bgStyle1,
            bgStyle2,
            bgStyle3,
            bgStyle4
    };

    /**
     * kedu1Colors and kedu2Colors are parallel: index 0 is white and 1 is black in both, and
     * findKeduColorIndex walks them with one shared index.
     */
    public int[] kedu1Colors = {
            R.color.kedu1_color_white,
            R.color.kedu1_color_black
    };
    public int[] kedu2Colors = {
            R.color.kedu2_color_white,
            R.color.kedu2_color_black
    };

    /**
     * Ten circle drawables for the seconds hand.
     */
    public int[] secondsCircleBgs = {
            R.drawable.circle_seconds_color_1_bg,
            R.drawable.circle_seconds_color_2_bg,
            R.drawable.circle_seconds_color_3_bg,
            R.drawable.circle_seconds_color_4_bg,
            R.drawable.circle_seconds_color_5_bg,
            R.drawable.circle_seconds_color_6_bg,
            R.drawable.circle_seconds_color_7_bg,
            R.drawable.circle_seconds_color_8_bg,
            R.drawable.circle_seconds_color_9_bg,
            R.drawable.circle_seconds_color_10_bg,
    };
    /**
     * Only one row, so getSecondsCircleBackgrounds accepts only themeId 0.
     */
    public int[][] secondsCircleBgStyles = {
            secondsCircleBgs
    };

    /**
     * Ten colors, parallel to secondsCircleBgs, searched by findSecondsColorIndex.
     */
    public int[] secondsColors = {
            R.color.seconds_color_1,
            R.color.seconds_color_2,
            R.color.seconds_color_3,
            R.color.seconds_color_4,
            R.color.seconds_color_5,
            R.color.seconds_color_6,
            R.color.seconds_color_7,
            R.color.seconds_color_8,
            R.color.seconds_color_9,
            R.color.seconds_color_10
    };
    /**
     * Only one row, so getSecondsColor needs flag 0 and id 0 to 9.
     */
    public int[][] secondsColorStyles = {
            secondsColors
    };

    /**
     * Each pair is {major, minor} string ids.
     */
    public int[] majorMinorStyle2 = {
            R.string.tic_kedu_major_style2,
            R.string.tic_kedu_minor_style1,
    };
    public int[] majorMinorStyle1 = {
            R.string.tic_kedu_major_style1,
            R.string.tic_kedu_minor_style2,
    };
    public int[] majorMinorStyle3 = {
            R.string.tic_kedu_major_style3,
            R.string.tic_kedu_minor_style2
    };
    public int[] noneStringPair = {
            R.string.tic_none,
            R.string.tic_none
    };
    /**
     * The order is style2, style1, style3, none, so index 0 gives the major style2 string with the
     * minor style1 string.
     */
    public int[][] dateStyleStrings = {
            majorMinorStyle2,
            majorMinorStyle1,
            majorMinorStyle3,
            noneStringPair
    };

    public int[] noDateStyle2 = {
            R.string.tic_kedu_major_style2_no_date,
            R.string.tic_kedu_minor_style1
    };
    public int[] noDateStyle1 = {
            R.string.tic_kedu_major_style1_no_date,
            R.string.tic_kedu_minor_style2,
    };
    public int[] noDateStyle3 = {
            R.string.tic_kedu_major_style3_no_date,
            R.string.tic_kedu_minor_style2,
    };
    public int[] noDateNone = {
            R.string.tic_none,
            R.string.tic_none,
    };
    /**
     * Must keep the same order and length as dateStyleStrings, because getKeduStyles checks its
     * index only against that table.
     */
    public int[][] noDateStyles = {
            noDateStyle2,
            noDateStyle1,
            noDateStyle3,
            noDateNone
    };

    public int secondStyleString1 = R.string.my_photo_second_style1;
    public int secondStyleString2 = R.string.my_photo_second_style2;
    public int secondStyleString3 = R.string.my_photo_second_style3;
    public int secondStyleString4 = R.string.my_photo_second_style4;
    public int secondStyleNone = R.string.tic_none;
    /**
     * Five entries; index 4 is the none string.
     */
    public int[] secondStrings = {
            secondStyleString1,
            secondStyleString2,
            secondStyleString3,
            secondStyleString4,
            secondStyleNone
    };

    public int hourStyleString1 = R.string.my_photo_hour_style1;
    public int hourStyleString2 = R.string.my_photo_hour_style2;
    public int hourStyleString3 = R.string.my_photo_hour_style3;
    public int hourStyleString4 = R.string.my_photo_hour_style4;
    public int hourStyleNone = R.string.tic_none;
    /**
     * Five entries; index 4 is the none string.
     */
    public int[] hourStrings = {
            hourStyleString1,
            hourStyleString2,
            hourStyleString3,
            hourStyleString4,
            hourStyleNone
    };

    public int minuteStyleString1 = R.string.my_photo_minute_style1;
    public int minuteStyleString2 = R.string.my_photo_minute_style2;
    public int minuteStyleString3 = R.string.my_photo_minute_style3;
    public int minuteStyleString4 = R.string.my_photo_minute_style4;
    public int minuteStyleNone = R.string.tic_none;
    /**
     * Five entries; index 4 is the none string.
     */
    public int[] minuteStrings = {
            minuteStyleString1,
            minuteStyleString2,
            minuteStyleString3,
            minuteStyleString4,
            minuteStyleNone
    };

    /**
     * Three preview drawables.
     */
    public int[] previewBgs = {
            R.drawable.tic_mosha_bg_white,
            R.drawable.tic_mosha_fov_thick_white,
            R.drawable.circle_whilt_bg,
    };

    /**
     * Configures the base class with the given name and the feature switches this style supports.
     */
    public WatchFaceStyles(String name) {
        setStyleName(name);
        setPhotoBackgroundEnabled(false);
        setPointerStyleEnabled(true);
        setKeduColorEnabled(true);
        setSecondsColorEnabled(true);
        setCircleBackgroundEnabled(true);
        setHourStyleEnabled(true);
        setMinuteStyleEnabled(true);
        setSecondStyleEnabled(true);
        setGraduationStyleEnabled(true);
        setDateEnabled(false);
        setBackgroundEnabled(true);
        setPreviewEnabled(true);
    }

    /**
     * Accepts 0 to 4, and 4 gives the none string.
     */
    @Override
    public int getHourStyle(int currentStyle) {
        return hourStrings[currentStyle];
    }

    /**
     * Resolves the color id to a color value; position 0 is white and 1 is black.
     */
    @Override
    public int getKedu1Color(Resources resources, int position) {
        return resources.getColor(kedu1Colors[position]);
    }

    /**
     * Only 1 maps to 1; every other value, negatives included, maps to 0, so 3 gives 0.
     */
    @Override
    public int mapStyleIndex(int currentStyle) {
        if (currentStyle != 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getKedu2Color(Resources resources, int position) {
        return resources.getColor(kedu2Colors[position]);
    }

    /**
     * Returns the first index whose kedu1 or kedu2 color equals the value, so the kedu2 black
     * value gives 1. An unknown color also returns 0, the same as white.
     */
    @Override
    public int findKeduColorIndex(Resources resources, int color) {
        for (int i = 0; i < kedu1Colors.length; i++) {
            if (resources.getColor(kedu1Colors[i]) == color) {
                return i;
            }
            if (resources.getColor(kedu2Colors[i]) == color) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the position of a matching seconds color, or 0 when none matches, the same as the
     * first color.
     */
    @Override
    public int findSecondsColorIndex(Resources resources, int color) {
        for (int i = 0; i < secondsColors.length; i++) {
            if (resources.getColor(secondsColors[i]) == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a new {major, minor} array from the date or no-date table. For example, style 1 with
     * showDate false gives {major style1 no-date, minor style2}. Styles 4 and above return null,
     * while a negative style throws.
     */
    @Override
    public int[] getKeduStyles(int currentStyle, boolean showDate) {
        if (currentStyle < dateStyleStrings.length) {
            return new int[] {
                    showDate ? dateStyleStrings[currentStyle][0] : noDateStyles[currentStyle][0],
                    showDate ? dateStyleStrings[currentStyle][1] : noDateStyles[currentStyle][1]
            };
        }
        return null;
    }

    @Override
    public int getMinuteStyle(int currentStyle) {
        return minuteStrings[currentStyle];
    }

    @Override
    public int getSecondStyle(int currentStyle) {
        return secondStrings[currentStyle];
    }

    /**
     * Returns the stored row itself, so a caller's writes change the table.
     */
    @Override
    public int[] getCircleBackgrounds(int currentStyle) {
        return circleBgStyles[currentStyle];
    }

    /**
     * Looks up [style][id] and resolves it to a color value.
     */
    @Override
    public int getKedu1StyleColor(Resources resources, int currentStyle, int id) {
        return resources.getColor(kedu1ColorStyles[currentStyle][id]);
    }

    @Override
    public int[] getBackgroundStyle(int currentStyle) {
        return bgStyles[currentStyle];
    }

    /**
     * Returned even though the constructor disables photo backgrounds.
     */
    @Override
    public int[] getPhotoBackgrounds() {
        return photoBgIds;
    }

    @Override
    public int[] getPointerStyles() {
        return pointerStyleIds;
    }

    @Override
    public int[] getGraduationStyles() {
        return graduationStyleIds;
    }

    /**
     * Only themeId 0 exists.
     */
    @Override
    public int[] getSecondsCircleBackgrounds(int themeId) {
        return secondsCircleBgStyles[themeId];
    }

    /**
     * flag picks the row and must be 0; id picks one of ten colors.
     */
    @Override
    public int getSecondsColor(Resources resources, int flag, int id) {
        return resources.getColor(secondsColorStyles[flag][id]);
    }
}
