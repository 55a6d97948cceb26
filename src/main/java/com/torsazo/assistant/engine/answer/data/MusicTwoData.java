/*
 * Requests the music_two answer, reads an optional hasVip flag from the context before parsing,
 * and validates items more strictly than the base rules by also requiring audio. Each MusicTwoItem
 * reports logo as its image URL and linkUrl as its web page URL.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;

public class MusicTwoData extends AnswerBaseData<MusicTwoData.MusicTwoItem> {

    /**
     * Stays false unless the context carries hasVip, and keeps its last value if this object
     * parses again with a context lacking the key.
     */
    public boolean hasVip;

    public MusicTwoData(AssistantContext assistantContext) {
        super("music_two", assistantContext);
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<AnswerPage<MusicTwoItem>>() {
        }.getType();
    }

    @Override
    public AnswerPage<MusicTwoItem> parseParams(AssistantContext context) {
        // The flag is read before delegating to super.parseParams, so it is already set by the
        // time the parsed page is returned.
        if (context.has("hasVip")) {
            hasVip = context.get("hasVip").getAsBoolean();
        }
        return super.parseParams(context);
    }

    @Override
    public void validate(MusicTwoItem entry) {
        // Base checks run first, so an item missing both title and audio fails with no [title],
        // not no [audio].
        super.validateRequiredFields(entry);
        if (StringUtils.isEmpty(entry.getAudio())) {
            throw new AssistantException("no [audio]");
        }
    }

    public static class MusicTwoItem extends AnswerItem {
        @SerializedName("title")
        private String title;

        @SerializedName("artist")
        private String artist;

        @SerializedName("linkUrl")
        private String linkUrl;

        @SerializedName("logo")
        private String logo;

        @SerializedName("id")
        private String id;

        @SerializedName("audio")
        private String audio;

        /**
         * album is decoded but has no getter and is not checked by validate.
         */
        @SerializedName("album")
        private String album;

        @Override
        public String getArtist() {
            return this.artist;
        }

        @Override
        public String getImageUrl() {
            return this.logo;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getWebPageUrl() {
            return this.linkUrl;
        }

        public String getAudio() {
            return this.audio;
        }
    }
}
