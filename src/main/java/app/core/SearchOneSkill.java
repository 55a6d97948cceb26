/*
 * Defines the search_one request. Gson parses its response into a ResponseWrapper of
 * SearchResultItem, and validate throws AssistantException for a result with no title or no link
 * URL.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class SearchOneSkill extends BaseRequest2<SearchOneSkill.SearchResultItem> {
    /**
     * Gson fills these fields from the JSON keys named in the annotations. Only title and linkUrl
     * are read here.
     */
    public static class SearchResultItem {
        @SerializedName("linkUrl")
        private String linkUrl;

        @SerializedName("title")
        private String title;

        @SerializedName("source")
        private String source;

        @SerializedName("summary")
        private String summary;

        @SerializedName("sourceHost")
        private String sourceHost;

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    public SearchOneSkill(AssistantContext assistantContext) {
        super("search_one", assistantContext);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
        // would lose to erasure.
        return new com.google.gson.reflect.TypeToken<ResponseWrapper<SearchResultItem>>() { }.getType();
    }

    @Override
    public void validate(SearchResultItem result) {
        if (StringUtils.isEmpty(result.getTitle())) {
            throw new AssistantException("no [title]");
        }

        if (StringUtils.isEmpty(result.getLinkUrl())) {
            throw new AssistantException("no [webPageUrl]");
        }
    }
}
