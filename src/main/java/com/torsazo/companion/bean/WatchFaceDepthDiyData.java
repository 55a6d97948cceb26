package com.torsazo.companion.bean;

/**
 * The settings of a "depth DIY" watch face as sent to the watch (JSON), on path
 * /watchface/depth_diy_data_for_companion. dialName and dialDrawable carry a picture the user
 * chose; defaultPicIndex is -1 when none of the face's own pictures is chosen.
 */
public class WatchFaceDepthDiyData {
    public String faceName;
    public int secondColor;
    public int defaultPicIndex;
    public String dialName;
    public byte[] dialDrawable;
    public int pointerColorIndex;
    public int pointerStyleIndex;
    public int keduStyle;
    public int kedu1Color;
    public int kedu2Color;
    public boolean showDayDate;
}
