package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import app.core.BaseRequest2;
import app.core.ResponseWrapper;
import app.core.JsonName;

/**
 * Uses the plain ResponseWrapper page, so there is no playListUrl.
 */
public class BeautyData extends BaseRequest2<BeautyData.BeautyItem> {

    public BeautyData(AssistantContext assistantContext) {
        super("beauty_two", assistantContext);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson can decode BeautyItem
     * entries.
     */
    @Override
    public Type getType() {
        return new TypeToken<ResponseWrapper<BeautyItem>>() {
        }.getType();
    }

    /**
     * Only the Chinese name is required; the error text reports it as title. Every other field may
     * be empty.
     */
    @Override
    public void validateEntry(BeautyItem entry) {
        if (StringUtils.isEmpty(entry.getNameZh())) {
            throw new AssistantException("no [title]");
        }
    }

    public static class BeautyItem {

        @JsonName("nameZh")
        private String nameZh;

        @JsonName("nameEn")
        private String nameEn;

        @JsonName("linkUrl")
        private String linkUrl;

        @JsonName("backgroundUrl")
        private String backgroundUrl;

        @JsonName("introduction")
        private String introduction;

        @JsonName("moreInfo")
        private String moreInfo;

        @JsonName("information")
        private String information;

        public String getNameZh() {
            return this.nameZh;
        }

    }

}
