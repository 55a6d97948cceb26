/*
 * Base for answer requests whose responses are pages of items that each expose a title, artist,
 * web page URL and image URL. Subclasses supply the item type and may reuse
 * validateRequiredFields, which checks those four fields in a fixed order and throws
 * AssistantException naming the first one that is empty.
 */
package com.torsazo.assistant.engine.answer.data;

import com.torsazo.assistant.engine.AssistantException;

import app.core.StringUtils;
import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;
import app.core.ResponseWrapper;
import app.core.BaseRequest;

public abstract class AnswerBaseData<E extends AnswerBaseData.AnswerItem> extends BaseRequest<E, AnswerBaseData.AnswerPage<E>> {
    public AnswerBaseData(String name, AssistantContext assistantContext) {
        super(name, assistantContext);
    }

    /**
     * Stops at the first empty field, so an item missing both title and artist reports only
     * [title].
     */
    public void validateRequiredFields(E e) {
        if (StringUtils.isEmpty(e.getTitle())) {
            throw new AssistantException("no [title]");
        } else if (StringUtils.isEmpty(e.getArtist())) {
            throw new AssistantException("no [artist]");
        } else if (StringUtils.isEmpty(e.getWebPageUrl())) {
            throw new AssistantException("no [webPageUrl]");
        } else if (StringUtils.isEmpty(e.getImageUrl())) {
            throw new AssistantException("no [imageUrl]");
        }
    }

    public static abstract class AnswerItem {
        public abstract String getArtist();

        public abstract String getImageUrl();

        public abstract String getTitle();

        public abstract String getWebPageUrl();
    }

    public static class AnswerPage<E> extends ResponseWrapper<E> {
        /**
         * playListUrl is read from the JSON page alongside the inherited items; nothing here
         * exposes it.
         */
        @SerializedName("playListUrl")
        private String playListUrl;
    }
}
