/*
 * Each option flag is a plain boolean that starts false. Several setters of both families write
 * the same flag, so the last call wins. Each screen-facing getter leans on one or two face hooks.
 * Array getters try the dial-family hook first and then the photo-family hook, and most of them
 * turn null into a shared empty array. Int lookups use the second hook only when the first returns
 * 0. Only getKedu1Color and getKedu2Color must be written by every subclass.
 */
package app.core;

import android.content.res.Resources;

/**
 * What a customisable ("depth DIY") watch face offers its settings screen: which option groups it
 * has, and the resources of each (grid items, hand drawables and texts, colours). A subclass fills
 * in one face; the screen asks only through the getters here. A getter that a face does not
 * override answers "nothing" (null, 0, or an empty list), so its group stays hidden or unchanged.
 * The two face families set their groups with setters of their own wording; both land in the
 * same flags.
 */
public abstract class WatchFaceStyleBase {
    /**
     * A single empty array that every orNone caller shares; callers must not write into what they
     * get back.
     */
    private static final int[] NONE = new int[0];

    private String styleName;
    /**
     * All flags start false, so a group stays hidden until a setter turns it on.
     */
    private boolean batteryShown;
    private boolean secondColor;
    private boolean selectPic;
    private boolean defaultPic;
    private boolean pointerColor;
    private boolean pointerStyle;
    private boolean graduationStyle;
    private boolean graduationColor;
    private boolean dayDate;
    private boolean digital;
    private boolean showSteps;
    private boolean showHeartRate;
    private boolean showWeather;
    private boolean showWeek;
    private boolean showFovDiff;
    private boolean hourStyle;
    private boolean minuteStyle;
    private boolean secondStyle;
    private boolean preview;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    // Setters in the wording of the dial faces (WatchFaceStyle).

    public void setBackgroundEditable(boolean editable) {
        // The same flag as setBackgroundEnabled, and isKeduColorByPic reads it too, so making the
        // background editable also makes the graduation colour follow the picture.
        defaultPic = editable;
    }

    /** Colour editing covers both the hands and the graduation. */
    public void setColorEditable(boolean editable) {
        // Passing false clears both flags and overwrites any value set earlier by
        // setKeduColorEnabled or setCircleBackgroundEnabled.
        pointerColor = editable;
        graduationColor = editable;
    }

    public void setShowBattery(boolean show) {
        batteryShown = show;
    }

    public void setShowSteps(boolean show) {
        showSteps = show;
    }

    public void setShowHeartRate(boolean show) {
        showHeartRate = show;
    }

    public void setShowWeather(boolean show) {
        showWeather = show;
    }

    public void setShowDate(boolean show) {
        dayDate = show;
    }

    public void setShowWeek(boolean show) {
        showWeek = show;
    }

    /** An analogue face has hands and a graduation whose styles can be chosen. */
    public void setDigital(boolean digital) {
        this.digital = digital;
        // For example, setDigital(true) clears pointerStyle and graduationStyle; a later
        // setPointerStyleEnabled(true) turns the pointer style back on, because the last write
        // wins.
        pointerStyle = !digital;
        graduationStyle = !digital;
    }

    public void setPhotoBackground(boolean photo) {
        selectPic = photo;
    }

    public void setShowFovDiff(boolean show) {
        showFovDiff = show;
    }

    // Setters in the wording of the photo faces (WatchFaceStyles).

    public void setPhotoBackgroundEnabled(boolean enabled) {
        selectPic = enabled;
    }

    public void setPointerStyleEnabled(boolean enabled) {
        pointerStyle = enabled;
    }

    public void setKeduColorEnabled(boolean enabled) {
        graduationColor = enabled;
    }

    public void setSecondsColorEnabled(boolean enabled) {
        secondColor = enabled;
    }

    public void setCircleBackgroundEnabled(boolean enabled) {
        // Writes pointerColor, so hasPointerColor reports this photo-face setting.
        pointerColor = enabled;
    }

    public void setHourStyleEnabled(boolean enabled) {
        hourStyle = enabled;
    }

    public void setMinuteStyleEnabled(boolean enabled) {
        minuteStyle = enabled;
    }

    public void setSecondStyleEnabled(boolean enabled) {
        secondStyle = enabled;
    }

    public void setGraduationStyleEnabled(boolean enabled) {
        graduationStyle = enabled;
    }

    public void setDateEnabled(boolean enabled) {
        dayDate = enabled;
    }

    public void setBackgroundEnabled(boolean enabled) {
        defaultPic = enabled;
    }

    public void setPreviewEnabled(boolean enabled) {
        preview = enabled;
    }

    // The option groups the settings screen shows.

    public boolean isBatteryShown() {
        return batteryShown;
    }

    public boolean hasSecondColor() {
        return secondColor;
    }

    public boolean hasSelectPic() {
        return selectPic;
    }

    public boolean hasDefaultPic() {
        return defaultPic;
    }

    public boolean hasPointerColor() {
        return pointerColor;
    }

    public boolean hasPointerStyle() {
        return pointerStyle;
    }

    public boolean hasGraduationStyle() {
        return graduationStyle;
    }

    public boolean hasGraduationColor() {
        return graduationColor;
    }

    public boolean hasDayDate() {
        return dayDate;
    }

    /** The graduation colour follows the chosen default picture (see getKeduColorIndexByPic). */
    public boolean isKeduColorByPic() {
        // Reads defaultPic, the same flag as hasDefaultPic, so the two always agree.
        return defaultPic;
    }

    // The screen's names, each answered by the getter a face writes under its own name.

    public int[] getDefaultPics() {
        // Dial faces override getDialBackgrounds and photo faces getPhotoBackgrounds; a face that
        // overrides neither gets the shared empty array, never null.
        int[] dial = getDialBackgrounds();
        return dial != null ? dial : orNone(getPhotoBackgrounds());
    }

    public int[] getSecondColors(int position) {
        int[] seconds = getSecondsColors(position);
        // The same fallback, with position passed to both hooks.
        return seconds != null ? seconds : orNone(getSecondsCircleBackgrounds(position));
    }

    public int getSecondColor(Resources resources, int flag, int index) {
        // A plain pass-through; it returns 0 when the face does not override getSecondsColor.
        return getSecondsColor(resources, flag, index);
    }

    public int getSecondColorIndex(Resources resources, int color) {
        return findSecondsColorIndex(resources, color);
    }

    public int[] getPointerColors(int style) {
        // Only the photo-family hook is asked here; a face without it gets the empty array.
        return orNone(getCircleBackgrounds(style));
    }

    public int[] getHandDrawables(int style, int color) {
        return getHandIds(style, color);
    }

    public int getHandColor(Resources resources, int style, int color) {
        return getKedu1StyleColor(resources, style, color);
    }

    public int getHourStrHand(int style) {
        return getHourStyle(style);
    }

    public int getMinuteStrHand(int style) {
        return getMinuteStyle(style);
    }

    public int getSecondStrHand(int style) {
        return getSecondStyle(style);
    }

    public int[] getGraduationColors(int style) {
        int[] pair = getColorPair(style);
        // Tries the dial colour pair first, then the background style, and ends with the empty
        // array.
        return pair != null ? pair : orNone(getBackgroundStyle(style));
    }

    public int[] getKeduTexts(int style, boolean showDate) {
        int[] ids = getStyleIds(style, showDate);
        // Unlike the array getters around it, this one has no orNone, so it returns null when
        // neither hook is overridden and callers must handle that.
        return ids != null ? ids : getKeduStyles(style, showDate);
    }

    public int getKeduColorIndex(Resources resources, int color) {
        int index = findColorIndex(resources, color);
        // A 0 from the first hook counts as unanswered, so a face whose answer really is index 0
        // falls through to findKeduColorIndex; with neither hook overridden the result is 0.
        return index != 0 ? index : findKeduColorIndex(resources, color);
    }

    public int getKeduColorIndexByPic(int pic) {
        int index = getSecondaryIndex(pic);
        // The same 0-means-unanswered rule: if getSecondaryIndex(pic) returns 0, the result is
        // mapStyleIndex(pic).
        return index != 0 ? index : mapStyleIndex(pic);
    }

    public int[] getDateHandIds(int pic, int style, int color) {
        // The three arguments are passed on unchanged, in order, as position, isThick and
        // textColor.
        return getWeekIds(pic, style, color);
    }

    public int getDateBgRes() {
        return getDateDrawable();
    }

    public int getDayDateColor(Resources resources) {
        return getDateColor(resources);
    }

    /** The second value of the day/date look: the text size. */
    public int getDayDateSecondColor(Resources resources) {
        return getDateSize(resources);
    }

    /** The day/date position, as fractions of the dial. */
    public float[] getDayDateSize() {
        return getPointerScales();
    }

    public String getDayDateStyle() {
        return getDateFormat();
    }

    private static int[] orNone(int[] ids) {
        return ids != null ? ids : NONE;
    }

    // Written by the faces; a face answers those of its own family.

    public int[] getDialBackgrounds() {
        return null;
    }

    public int[] getPhotoBackgrounds() {
        return null;
    }

    public int[] getBackgroundStyle(int currentStyle) {
        return null;
    }

    public int[] getHandIds(int position, int right) {
        return null;
    }

    public int[] getCircleBackgrounds(int position) {
        return null;
    }

    public int[] getPointerSelectors() {
        return null;
    }

    /**
     * Overriding getPointerSelectors is enough to change this result, which is never null.
     */
    public int[] getPointerStyles() {
        return orNone(getPointerSelectors());
    }

    public int[] getGraduationSelectors() {
        return null;
    }

    /**
     * Works like getPointerStyles, built on getGraduationSelectors.
     */
    public int[] getGraduationStyles() {
        return orNone(getGraduationSelectors());
    }

    public int[] getColorPair(int index) {
        return null;
    }

    public int[] getStyleIds(int position, boolean hasDate) {
        return null;
    }

    public int[] getKeduStyles(int currentStyle, boolean showDate) {
        return null;
    }

    public int[] getSecondsColors(int position) {
        return null;
    }

    public int[] getSecondsCircleBackgrounds(int themeId) {
        return null;
    }

    public int getSecondsColor(Resources resources, int flag, int id) {
        return 0;
    }

    public int findSecondsColorIndex(Resources resources, int color) {
        return 0;
    }

    public int[] getWeekIds(int position, int isThick, int textColor) {
        return null;
    }

    public int getDateDrawable() {
        return 0;
    }

    public int getDateColor(Resources resources) {
        return 0;
    }

    public String getDateFormat() {
        return null;
    }

    public float[] getPointerScales() {
        return null;
    }

    public int getDateSize(Resources resources) {
        return 0;
    }

    public int getSecondaryIndex(int index) {
        return 0;
    }

    public int mapStyleIndex(int currentStyle) {
        return 0;
    }

    /**
     * The only abstract methods, so every concrete face must supply both colour lookups by
     * position.
     */
    public abstract int getKedu1Color(Resources resources, int position);

    public abstract int getKedu2Color(Resources resources, int position);

    public int findColorIndex(Resources resources, int graduationColor) {
        return 0;
    }

    public int findKeduColorIndex(Resources resources, int color) {
        return 0;
    }

    public int getKedu1StyleColor(Resources resources, int currentStyle, int id) {
        return 0;
    }

    /**
     * Returns 0 when not overridden, and getHourStrHand passes that 0 on unchanged; the minute and
     * second hooks below work the same way.
     */
    public int getHourStyle(int currentStyle) {
        return 0;
    }

    public int getMinuteStyle(int currentStyle) {
        return 0;
    }

    public int getSecondStyle(int currentStyle) {
        return 0;
    }
}
