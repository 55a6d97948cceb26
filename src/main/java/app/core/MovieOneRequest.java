/*
 * Request named "movie_one" whose response type is a ResponseWrapper of MovieInfo, built with
 * Gson's TypeToken. validate rejects a result whose name or story is empty by throwing
 * AssistantException. MovieInfo and Person mirror the JSON keys through SerializedName
 * annotations.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class MovieOneRequest extends BaseRequest2<MovieOneRequest.MovieInfo> {

    public MovieOneRequest(AssistantContext assistantContext) {
        super("movie_one", assistantContext);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop.
        // This lets Gson build ResponseWrapper<MovieInfo> rather than a raw wrapper.
        return new TypeToken<ResponseWrapper<MovieInfo>>() {
        }.getType();
    }

    @Override
    public void validate(MovieInfo param) {
        // The name is checked first, so a result lacking both name and story reports only "no
        // [title]". The messages call these fields title and summary.
        if (StringUtils.isEmpty(param.getName())) {
            throw new AssistantException("no [title]");
        }
        if (StringUtils.isEmpty(param.getStory())) {
            throw new AssistantException("no [summary]");
        }
    }

    /**
     * Gson fills these private fields from the annotated JSON keys. Only name and story are
     * exposed through getters here.
     */
    public static class MovieInfo {
        @com.google.gson.annotations.SerializedName("id")
        private String id;

        @com.google.gson.annotations.SerializedName("heroes")
        private Person[] heroes;

        @com.google.gson.annotations.SerializedName("directors")
        private Person[] directors;

        @com.google.gson.annotations.SerializedName("name")
        private String name;

        /**
         * Read from the JSON key enName, not englishName.
         */
        @com.google.gson.annotations.SerializedName("enName")
        private String englishName;

        @com.google.gson.annotations.SerializedName("duration")
        private String duration;

        @com.google.gson.annotations.SerializedName("score")
        private String score;

        @com.google.gson.annotations.SerializedName("tag")
        private String tag;

        @com.google.gson.annotations.SerializedName("story")
        private String story;

        @com.google.gson.annotations.SerializedName("releaseTime")
        private String releaseTime;

        @com.google.gson.annotations.SerializedName("backgroundUrl")
        private String backgroundUrl;

        @com.google.gson.annotations.SerializedName("category")
        private String category;

        @com.google.gson.annotations.SerializedName("linkUrl")
        private String linkUrl;

        public String getStory() {
            return story;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Element type for the heroes and directors arrays. Gson leaves any field whose key is absent
     * as null.
     */
    public static class Person {
        @com.google.gson.annotations.SerializedName("name")
        public String name;
        @com.google.gson.annotations.SerializedName("enName")
        public String englishName;
    }
}
