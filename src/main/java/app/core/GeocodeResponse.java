package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the geocoding service that AddressParser asks (maps/api/geocode/json): a list of results,
 * each made of address components that are tagged with their types.
 */
public class GeocodeResponse {
    @SerializedName("results")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        @SerializedName("address_components")
        private List<AddressComponent> addressComponents;

        public List<AddressComponent> getAddressComponents() {
            return addressComponents;
        }

        /** One part of an address (street, district, city, ...); types say which. */
        public static class AddressComponent {
            @SerializedName("long_name")
            private String longName;
            @SerializedName("types")
            private List<String> types;

            public String getLongName() {
                return longName;
            }

            public boolean isRoute() {
                return hasType("route");
            }

            public boolean isSublocality() {
                return hasType("sublocality");
            }

            public boolean isLocality() {
                return hasType("locality");
            }

            public boolean isAdminAreaLevel1() {
                return hasType("administrative_area_level_1");
            }

            public boolean isAdminAreaLevel2() {
                return hasType("administrative_area_level_2");
            }

            public boolean isCountry() {
                return hasType("country");
            }

            private boolean hasType(String type) {
                return types != null && types.contains(type);
            }
        }
    }
}
