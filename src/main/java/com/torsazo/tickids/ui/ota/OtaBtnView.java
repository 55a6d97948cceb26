/*
 * A text view that shows an update button state chosen by an int code, with a progress value
 * stored beside it. setType picks the label for codes 1 to 7 and the default label for any other
 * code. Only code 1 also switches to the accent color and the upgrading background.
 */
package com.torsazo.tickids.ui.ota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.ColorRes;
import app.core.ResIcons;
import app.core.StringIds2;

@SuppressLint("AppCompatCustomView")
public class OtaBtnView extends TextView {

    /**
     * Starts at -1 and is changed only through setTypeAndProgress.
     */
    public int progress = -1;
    /**
     * Stays 0 until setType runs; 0 falls into the default label.
     */
    public int type = 0;

    public OtaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each call starts from the default color and background, so setType(1) followed by setType(2)
     * gives the install label with the primary color and the default background.
     */
    public void setType(int type) {
        int textRes = StringIds2.OTA_BUTTON_DEFAULT;
        int color = ColorRes.TEXT_PRIMARY;
        int bgResource = ResIcons.BACKGROUND_DEFAULT;
        if (type == 3) {
            textRes = StringIds2.OTA_BUTTON_RETRY;
        } else if (type == 2) {
            textRes = StringIds2.OTA_BUTTON_INSTALL;
        } else if (type == 1) {
            textRes = StringIds2.OTA_BUTTON_UPGRADING;
            color = ColorRes.TEXT_ACCENT;
            bgResource = ResIcons.BACKGROUND_UPGRADING;
        } else if (type == 5) {
            textRes = StringIds2.OTA_BUTTON_DOWNLOADED;
        } else if (type == 4) {
            textRes = StringIds2.OTA_BUTTON_WAITING;
        } else if (type == 6) {
            textRes = StringIds2.OTA_BUTTON_RESTART;
        } else if (type == 7) {
            textRes = StringIds2.OTA_BUTTON_CANCEL;
        }

        this.type = type;
        setTextColor(getResources().getColor(color));
        setBackgroundResource(bgResource);
        setText(textRes);
    }

    /**
     * Progress is stored before the type is applied.
     */
    public void setTypeAndProgress(int type, int progress) {
        this.progress = progress;
        setType(type);
    }

    public boolean isUpgrading() {
        return 1 == type;
    }

    public int getType() {
        return type;
    }
}
