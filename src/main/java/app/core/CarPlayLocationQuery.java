/*
 * Parses the assistant response for the "carplay_location" entry into a LocationResponse, whose
 * fields Gson fills from the JSON keys named in the annotations. getParamsType tells the parser
 * which class to build. storeParams then only checks that the result exists and fails the query
 * when it is null.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class CarPlayLocationQuery extends AssistantCard.EntryParser<Void, CarPlayLocationQuery.LocationResponse> {

  public CarPlayLocationQuery(AssistantContext context) {
    super("carplay_location", context);
  }

  @Override
  public Type getParamsType() {
    return LocationResponse.class;
  }

  @Override
  public void storeParams(LocationResponse params) {
    // A missing result becomes an AssistantException; a non-null one is accepted without storing
    // anything.
    if (params == null) {
      throw new AssistantException("failed to query");
    }
  }

  public static class LocationResponse extends ResponseWrapper<Void> {

    @SerializedName("tts")
    private String tts;

    @SerializedName("brand")
    private String brand;

    @SerializedName("brand_logo_url")
    private String brandLogoUrl;

    /**
     * As a primitive, bound stays false when the key is absent, while the other fields stay null.
     */
    @SerializedName("bound")
    private boolean bound;

    @SerializedName("location")
    private String location;

    @SerializedName("address")
    private String address;

    @SerializedName("latlng")
    private String latlng;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("restrict")
    private String restrict;

    @SerializedName("restrict_num")
    private String restrictNum;

    @SerializedName("number")
    private String number;

    @SerializedName("date")
    private String date;

    @SerializedName("my_location")
    private String myLocation;

    @SerializedName("distance")
    private String distance;
  }
}
