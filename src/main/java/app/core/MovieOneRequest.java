package app.core;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Request named "movie_one" whose payload is one MovieInfo; validate() rejects a payload lacking a
 * title or a summary.
 */
public class MovieOneRequest extends BaseRequest2<MovieOneRequest.MovieInfo> {

    public MovieOneRequest(AssistantContext assistantContext) {
        super("movie_one", assistantContext);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument, so the wrapper parses into
        // MovieInfo and not a raw map.
        return new TypeToken<ResponseWrapper<MovieInfo>>() {
        }.getType();
    }

    @Override
    public void validate(MovieInfo param) {
        if (StringUtils.isEmpty(param.getName())) {
            throw new AssistantException("no [title]");
        }
        if (StringUtils.isEmpty(param.getStory())) {
            throw new AssistantException("no [summary]");
        }
    }

    public static class MovieInfo {
        @JsonName("id")
        private String id;

        @JsonName("heroes")
        private Person[] heroes;

        @JsonName("directors")
        private Person[] directors;

        @JsonName("name")
        private String name;

        @JsonName("enName")
        private String englishName;

        @JsonName("duration")
        private String duration;

        @JsonName("score")
        private String score;

        @JsonName("tag")
        private String tag;

        @JsonName("story")
        private String story;

        @JsonName("releaseTime")
        private String releaseTime;

        @JsonName("backgroundUrl")
        private String backgroundUrl;

        @JsonName("category")
        private String category;

        @JsonName("linkUrl")
        private String linkUrl;

        public String getStory() {
            return story;
        }

        public String getName() {
            return name;
        }
    }

    public static class Person {
        @JsonName("name")
        public String name;
        @JsonName("enName")
        public String englishName;
    }
}
