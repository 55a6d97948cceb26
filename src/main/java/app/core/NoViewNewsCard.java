/*
 * Request of type "news_no_view". Its response is read as ResponseWrapper<NewsItem>, and an item
 * without a title is rejected.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class NoViewNewsCard extends BaseRequest2<NoViewNewsCard.NewsItem> {

    public static class NewsItem {

        @SerializedName("title")
        private String title;

        @SerializedName("sourceHost")
        private String sourceHost;

        @SerializedName("source")
        private String source;

        @SerializedName("publishDate")
        private long publishDate = 0;

        @SerializedName("mediaUrl")
        private String mediaUrl;

        @SerializedName("summary")
        private String summary;

        @SerializedName("tts")
        private String tts;

        public String getTitle() {
            return title;
        }
    }

    public NoViewNewsCard(AssistantContext ay) {
        super("news_no_view", ay);
    }

    @Override
    public void validate(NewsItem args) {
        // Only the title is checked; an item may lack any of the other fields and still pass.
        if (StringUtils.isEmpty(args.getTitle())) {
            throw new AssistantException("no [title]");
        }
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument, so the wrapper's nested
        // item is read as NewsItem rather than as an untyped map.
        return new TypeToken<ResponseWrapper<NewsItem>>() {}.getType();
    }
}
