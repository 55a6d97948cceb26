package app.core;

import com.torsazo.companion.aw.network.model.ScenariosItem;

/**
 * The IoT cloud's reply with one routine (scene).
 */
public class ItemDetail {
    public int statusCode;
    public ScenariosItem data;
}
