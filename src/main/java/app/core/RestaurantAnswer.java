/*
 * Defines the restaurant_one request. Its response is parsed by Gson into RestaurantCardData and
 * rejected unless the title, page URL and image URL are present and the score is in range.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class RestaurantAnswer extends BaseRequest2<RestaurantAnswer.RestaurantCardData> {

    public RestaurantAnswer(AssistantContext context) {
        super("restaurant_one", context);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // ResponseWrapper<RestaurantCardData> rather than a raw wrapper.
        return new TypeToken<ResponseWrapper<RestaurantCardData>>() {
        }.getType();
    }

    @Override
    public void validate(RestaurantCardData data) {
        if (StringUtils.isEmpty(data.getTitle())) {
            throw new AssistantException("no [title]");
        }
        if (StringUtils.isEmpty(data.getWebPageUrl())) {
            throw new AssistantException("no [webPageUrl]");
        }
        if (StringUtils.isEmpty(data.getImageUrl())) {
            throw new AssistantException("no [imageUrl]");
        }
        // The score must lie between 0 and 5 inclusive: 5.0 passes, while 5.1 or -0.1 throws.
        if (data.getScore() < 0.0F || data.getScore() > 5.0F) {
            throw new AssistantException("invalid [score]");
        }
    }

    /**
     * Adds three Gson-mapped fields to the shared POI data, each read under its own JSON name.
     */
    public static class RestaurantCardData extends PoiAnswer.Data {
        @com.google.gson.annotations.SerializedName("priceTag")
        private String priceTag;

        @com.google.gson.annotations.SerializedName("recommendDish")
        private String recommendDish;

        @com.google.gson.annotations.SerializedName("labels")
        private int[] labels;
    }
}
