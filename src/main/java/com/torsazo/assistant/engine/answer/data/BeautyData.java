/*
 * Requests the beauty_two answer and has Gson decode the response as a ResponseWrapper of
 * BeautyItem. It extends BaseRequest2 rather than AnswerBaseData, so no base-field checks apply,
 * and validate checks only nameZh.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import app.core.BaseRequest2;
import app.core.ResponseWrapper;
import com.google.gson.annotations.SerializedName;

public class BeautyData extends BaseRequest2<BeautyData.BeautyItem> {

    public BeautyData(AssistantContext assistantContext) {
        super("beauty_two", assistantContext);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build BeautyItem elements instead of untyped maps.
        return new TypeToken<ResponseWrapper<BeautyItem>>() {
        }.getType();
    }

    @Override
    public void validate(BeautyItem entry) {
        // An item with an empty nameZh is rejected with the message no [title], even though no
        // title field exists.
        if (StringUtils.isEmpty(entry.getNameZh())) {
            throw new AssistantException("no [title]");
        }
    }

    /**
     * Only nameZh has a getter; the other fields are filled by Gson and are not read within this
     * class.
     */
    public static class BeautyItem {

        @SerializedName("nameZh")
        private String nameZh;

        @SerializedName("nameEn")
        private String nameEn;

        @SerializedName("linkUrl")
        private String linkUrl;

        @SerializedName("backgroundUrl")
        private String backgroundUrl;

        @SerializedName("introduction")
        private String introduction;

        @SerializedName("moreInfo")
        private String moreInfo;

        @SerializedName("information")
        private String information;

        public String getNameZh() {
            return this.nameZh;
        }

    }

}
