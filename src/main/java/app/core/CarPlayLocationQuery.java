package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class CarPlayLocationQuery extends AssistantCard.EntryParser<Void, CarPlayLocationQuery.LocationResponse> {

  /**
   * Registers this parser under the "carplay_location" key.
   */
  public CarPlayLocationQuery(AssistantContext context) {
    super("carplay_location", context);
  }

  @Override
  public Type getParamsType() {
    return LocationResponse.class;
  }

  @Override
  public void storeParams(LocationResponse params) {
    if (params == null) {
      throw new AssistantException("failed to query");
    }
  }

  /**
   * Each field is filled from the JSON key on its annotation; all of them are strings except
   * bound.
   */
  public static class LocationResponse extends ResponseWrapper<Void> {

    @JsonKey("tts")
    private String tts;

    @JsonKey("brand")
    private String brand;

    @JsonKey("brand_logo_url")
    private String brandLogoUrl;

    @JsonKey("bound")
    private boolean bound;

    @JsonKey("location")
    private String location;

    @JsonKey("address")
    private String address;

    @JsonKey("latlng")
    private String latlng;

    @JsonKey("timestamp")
    private String timestamp;

    @JsonKey("restrict")
    private String restrict;

    @JsonKey("restrict_num")
    private String restrictNum;

    @JsonKey("number")
    private String number;

    @JsonKey("date")
    private String date;

    @JsonKey("my_location")
    private String myLocation;

    @JsonKey("distance")
    private String distance;
  }
}
