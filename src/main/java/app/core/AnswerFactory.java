/*
 * Maps an answer type string to a newly built parser for that kind of answer. Each constructor
 * gets the shared AssistantContext. The single static method is the only entry point, and it makes
 * a fresh object on every call, so callers own the result and nothing is cached between calls.
 * Every case, including the data classes imported from the engine's answer data package, returns
 * something usable as an AssistantCard.EntryParser.
 */
package app.core;

import com.torsazo.assistant.engine.answer.data.BeautyData;
import com.torsazo.assistant.engine.answer.data.MusicOneData;
import com.torsazo.assistant.engine.answer.data.MusicTwoData;
import com.torsazo.assistant.engine.answer.data.NewsData;
import com.torsazo.assistant.engine.answer.data.PodcastData;
import com.torsazo.assistant.engine.answer.data.RecipeData;
import com.torsazo.assistant.engine.answer.data.ShortNapData;

import java.util.Locale;

/**
 * 根据类型创建对应的答案数据
 */

public class AnswerFactory {

    /**
     * Matching is exact and case-sensitive, so "Music_one" or "music_one " falls through to the
     * default and throws. Java's string switch calls hashCode on the value, so a null answerType
     * throws NullPointerException before any case is tried.
     */
    public static AssistantCard.EntryParser createAnswer(String answerType, AssistantContext context) {
        // Each key picks exactly one class. Keys that share a prefix, such as the four gamescore
        // variants or bus_one and bus_two, map to distinct classes. A new type works only once a
        // case is added here; otherwise the default rejects it.
        switch (answerType) {
            case "alarm_one":
                 return new AlarmTask(context);
            case "agenda_one":
                return new AgendaAnswer(context);
            case "beauty_two":
                return new BeautyData(context);
            case "baike_one":
                return new BaikeAnswer(context);
            case "bus_one":
                return new BusOneAnswer(context);
            case "bus_two":
                return new BusTwoAnswer(context);
            case "cinema_one":
                return new CinemaAnswer(context);
            case "calculator_one":
                return new CalculatorAnswer(context);
            case "conversion_one":
                return new ConversionAnswer(context);
            case "calendar_one":
                return new CalendarOneSkill(context);
            case "constellation_one":
                return new ConstellationAnswer(context);
            case "current_time_one":
                return new CurrentTimeAnswer(context);
            case "carplay_location":
                return new CarPlayLocationQuery(context);
            case "eav_one":
                return new EavAnswer(context);
            case "flight_one":
                return new FlightAnswer(context);
            case "flightinfo_one":
                return new FlightInfoAnswer(context);
            case "gamescore_one":
                return new GameScoreRequest(context);
            case "gamescore_three":
                return new GameScoreThreeAnswer(context);
            case "gamescore_two":
                return new GameScoreTwoAnswer(context);
            case "gamescore_four":
                return new GameScoreFourAnswer(context);
            case "hotel_one":
                return new HotelAnswer(context);
            case "lottery_one":
                return new LotteryAnswer(context);
            case "list_play_one":
                return new ListPlayAnswer(context);
            case "movie_schedule":
                return new MovieScheduleAnswer(context);
            case "movie_one":
                return new MovieOneRequest(context);
            case "message_machine_one":
                return new MessageMachineRequest(context);
            case "music_one":
                return new MusicOneData(context);
            case "music_two":
                return new MusicTwoData(context);
            case "news_one":
                return new NewsData(context);
            case "news_no_view":
                return new NoViewNewsCard(context);
            case "navigation_one":
                return new NavigationAnswer(context);
            case "poi_one":
                return new PoiAnswer(context);
            case "poetry_one":
                return new PoetryAnswer(context);
            case "podcast_one":
                return new PodcastData(context);
            case "picture_two":
                return new PictureTwoAnswer(context);
            case "roadcondition_two":
                return new RoadConditionAnswer(context);
            case "restaurant_one":
                return new RestaurantCard(context);
            case "recipe_one":
                return new RecipeData(context);
            case "search_one":
                return new SearchOneSkill(context);
            case "subway_one":
                return new SubwayOneAnswer(context);
            case "subway_two":
                return new SubwayTwoAnswer(context);
            case "stock_one":
                return new StockAnswer(context);
            case "translate_one":
                return new TranslateAnswer(context);
            case "traffic_restrict":
                return new TrafficRestrictHandler(context);
            case "train_one":
                return new TrainAnswer(context);
            case "text_one":
                return new TextAnswer(context);
            case "video_one":
                return new VideoAnswer(context);
            case "voice_one":
                return new VoiceAnswer(context);
            case "weather_one":
                return new WeatherAnswer(context);
            case "where_one":
                return new WhereAnswer(context);
            case "xiaoshuimian_one":
                return new ShortNapData(context);
            // custom_type is matched like any other key and is not used as a fallback for
            // unrecognised types.
            case "custom_type":
                return new CustomTypeAnswer(context);
            default:
                // Unknown types fail with an unchecked exception rather than returning null, so
                // callers never need to null-check the result. Locale.US keeps the message format
                // independent of the device locale.
                throw new RuntimeException(String.format(Locale.US, "unknown client data type [%s]", answerType));
        }
    }
}
