/*
 * Requests the recipe_one answer and decodes a ResponseWrapper of RecipeItem, each with name,
 * image, level, tags, an array of key-value sources and a URL. It extends BaseRequest2, so no
 * base-field checks apply; validate requires a name and, when sources are present, a non-empty key
 * in each.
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

public class RecipeData extends BaseRequest2<RecipeData.RecipeItem> {


    public RecipeData(AssistantContext assistantContext) {
        super("recipe_one", assistantContext);
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseWrapper<RecipeItem>>() {
        }.getType();
    }

    @Override
    public void validate(RecipeItem entry) {
        if (StringUtils.isEmpty(entry.getName())) {
            throw new AssistantException("no [title]");
        }

        RecipeItem.RecipeSource[] sources = entry.getSources();
        // A null or empty source array passes, so only listed entries are checked; for sources
        // [{key:"a"}, null] the loop fails at index 1 with source is null.
        if (sources != null && sources.length > 0) {
            for (int i = 0; i < entry.getSources().length; i++) {
                RecipeItem.RecipeSource source = sources[i];
                if (source == null || StringUtils.isEmpty(source.key)) {
                    throw new AssistantException("source is null");
                }
            }
        }
    }

    /**
     * Fields are package-private and filled by Gson; only name and source have getters, and
     * getSources hands back the array itself.
     */
    public static class RecipeItem {

        @SerializedName("name")
        String name;

        @SerializedName("image")
        String image;

        @SerializedName("level")
        String level;

        @SerializedName("tags")
        String[] tags;

        @SerializedName("source")
        RecipeSource[] source;

        @SerializedName("url")
        String url;

        public RecipeSource[] getSources() {
            return this.source;
        }

        public String getName() {
            return this.name;
        }


        public static class RecipeSource {

            @SerializedName("key")
            public String key;

            @SerializedName("value")
            public String value;

        }

    }
}
