/*
 * Requests the podcast_one answer and decodes PodcastItem entries, requiring all four base fields.
 * preParse copies any podcast_detail value into the context under details, so after it runs the
 * context holds that value under both keys.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;
import app.core.JsonValue;

public class PodcastData extends AnswerBaseData<PodcastData.PodcastItem> {

    public PodcastData(AssistantContext assistantContext) {
        super("podcast_one", assistantContext);
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<AnswerPage<PodcastItem>>() {
        }.getType();
    }

    @Override
    public void preParse(AssistantContext assistantContext) {
        // When podcast_detail is absent nothing is added, so the context is left untouched.
        JsonValue detail = assistantContext.get("podcast_detail");
        if (detail != null) {
            assistantContext.add("details", detail);
        }
    }

    @Override
    public void validate(PodcastItem entry) {
        super.validateRequiredFields(entry);
    }

    public static class PodcastItem extends AnswerItem {

        @SerializedName("title")
        private String title;

        @SerializedName("artist")
        private String artist;

        /**
         * url, not media_url, is reported as the web page URL and is the one validation requires;
         * mediaUrl is decoded but never checked.
         */
        @SerializedName("url")
        private String url;

        @SerializedName("media_url")
        private String mediaUrl;

        @SerializedName("image")
        private String image;

        @SerializedName("podcast_id")
        private String podcastId;

        /**
         * offset and isFavorite fall back to 0 and false when missing from the JSON; validate
         * checks neither.
         */
        @SerializedName("offset")
        private long offset;

        @SerializedName("is_favorite")
        private boolean isFavorite;

        @Override
        public String getArtist() {
            return this.artist;
        }

        @Override
        public String getImageUrl() {
            return this.image;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getWebPageUrl() {
            return this.url;
        }

    }
}
