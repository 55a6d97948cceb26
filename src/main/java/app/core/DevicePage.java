package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One page of the band's screen (column pages of device_info), in the order the band shows them,
 * and whether the band shows it.
 */
public class DevicePage {
    public static final int CLOCK = 1;
    public static final int STEPS = 2;
    public static final int DISTANCE = 3;
    public static final int CALORIES = 4;
    public static final int HEART_RATE = 5;
    public static final int SLEEP = 6;

    /** Every page, each shown. */
    public static final List<DevicePage> sDefaultPages = Collections.unmodifiableList(Arrays.asList(
            new DevicePage(CLOCK, true), new DevicePage(STEPS, true), new DevicePage(DISTANCE, true),
            new DevicePage(CALORIES, true), new DevicePage(HEART_RATE, true), new DevicePage(SLEEP, true)));

    public int page;
    public boolean enable;

    public DevicePage() {
    }

    public DevicePage(int page, boolean enable) {
        this.page = page;
        this.enable = enable;
    }

    /** The page's name. */
    public int getTitleRes() {
        switch (page) {
            case CLOCK:
                return R.string.band_page_clock;
            case STEPS:
                return R.string.band_page_steps;
            case DISTANCE:
                return R.string.band_page_distance;
            case CALORIES:
                return R.string.band_page_calories;
            case HEART_RATE:
                return R.string.band_page_heart_rate;
            default:
                return R.string.band_page_sleep;
        }
    }

    /** What the band takes: the shown pages' numbers, in order. */
    public static byte[] toPayload(List<DevicePage> pages) {
        List<Byte> shown = new ArrayList<>();
        for (DevicePage each : pages) {
            if (each.enable) {
                shown.add((byte) each.page);
            }
        }
        byte[] payload = new byte[shown.size()];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = shown.get(i);
        }
        return payload;
    }
}
