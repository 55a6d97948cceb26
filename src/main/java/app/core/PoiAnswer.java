package app.core;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The assistant's "poi_one" answer: a place card with its title, web page, image and score.
 * RestaurantAnswer's entries add restaurant fields to the same card data.
 */
public class PoiAnswer extends BaseRequest2<PoiAnswer.Data> {
    public PoiAnswer(AssistantContext context) {
        super("poi_one", context);
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseWrapper<Data>>() {
        }.getType();
    }

    public static class Data {
        @com.google.gson.annotations.SerializedName("title")
        private String title;
        @com.google.gson.annotations.SerializedName("webPageUrl")
        private String webPageUrl;
        @com.google.gson.annotations.SerializedName("imageUrl")
        private String imageUrl;
        @com.google.gson.annotations.SerializedName("score")
        private float score;

        public String getTitle() {
            return title;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public float getScore() {
            return score;
        }
    }
}
