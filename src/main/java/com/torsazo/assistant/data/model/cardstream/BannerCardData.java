/*
 * Holds a banner card's scrolling items in a JSON bean that is also serializable, tagged by a type
 * constant.
 */
package com.torsazo.assistant.data.model.cardstream;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;
import java.util.List;

public class BannerCardData implements JsonBean, Serializable {

    public static final String TYPE = "bannercard";

    public List<Object> scrollItems;

}
