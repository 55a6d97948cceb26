package app.core;

import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.ArrayList;

/**
 * The IoT cloud's reply about routines (scenes): statusCode 0 is success; data holds the routine
 * list when one was asked for.
 */
public class ScenariosResponse {
    public int statusCode;
    public Data data;

    public static class Data {
        public ArrayList<ScenariosItem> scenarios;
    }
}
