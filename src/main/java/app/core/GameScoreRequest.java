/*
 * Builds the "gamescore_one" request on BaseRequest2 and defines the game score payload that it
 * carries. getResponseType tells Gson the full generic type of the wrapped response. validate runs
 * the base checks first and then requires six payload fields in a fixed order, throwing an
 * AssistantException that names only the first one found empty.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class GameScoreRequest extends BaseRequest2<GameScoreRequest.GameScoreData> {
    public int retryCount = 0;

    public GameScoreRequest(AssistantContext context) {
        super("gamescore_one", context);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the type argument of
        // ResponseWrapper<GameScoreData> at runtime, which a plain class literal would lose to
        // erasure.
        return new TypeToken<ResponseWrapper<GameScoreData>>() {}
                .getType();
    }

    @Override
    public void validate(GameScoreData params) {
        super.validate(params);
        // The checks run in order and the first empty field decides the message. For example, with
        // startTime present and both team names empty, the message is "no [homeName]".
        String errMsg = null;
        if (StringUtils.isEmpty(params.getStartTime())) {
            errMsg = "no [startTime]";
        } else if (StringUtils.isEmpty(params.getHomeTeamName())) {
            errMsg = "no [homeName]";
        } else if (StringUtils.isEmpty(params.getAwayTeamName())) {
            errMsg = "no [awayHome]";
        } else if (StringUtils.isEmpty(params.getHomeTeamPoints())) {
            errMsg = "no [homePoints]";
        } else if (StringUtils.isEmpty(params.getAwayTeamPoints())) {
            errMsg = "no [awayPoints]";
        } else if (StringUtils.isEmpty(params.getGameStatus())) {
            errMsg = "no [gameStatus]";
        }
        if (errMsg != null) {
            throw new AssistantException(errMsg);
        }
    }

    /**
     * Gson fills these fields by their serialized names. gameTitle, title, gameType and both logos
     * have no getters here and are never checked by validate.
     */
    public static class GameScoreData {
        @SerializedName("gameTitle")
        private String gameTitle;

        @SerializedName("title")
        private String title;

        @SerializedName("startTime")
        private String startTime;

        @SerializedName("gameType")
        private String gameType;

        @SerializedName("homeTeamLogo")
        private String homeTeamLogo;

        @SerializedName("awayTeamLogo")
        private String awayTeamLogo;

        @SerializedName("homeTeamName")
        private String homeTeamName;

        @SerializedName("awayTeamName")
        private String awayTeamName;

        @SerializedName("homeTeamPoints")
        private String homeTeamPoints;

        @SerializedName("awayTeamPoints")
        private String awayTeamPoints;

        @SerializedName("gameStatus")
        private String gameStatus;

        public String getAwayTeamName() {
            return awayTeamName;
        }

        public String getAwayTeamPoints() {
            return awayTeamPoints;
        }

        public String getGameStatus() {
            return gameStatus;
        }

        public String getHomeTeamName() {
            return homeTeamName;
        }

        public String getHomeTeamPoints() {
            return homeTeamPoints;
        }

        public String getStartTime() {
            return startTime;
        }
    }

}
