/*
 * Data model and parser for the traffic_restrict card. preParse copies the context value under
 * restrictItems to details. getParamsType reports RestrictDetails as the params type. storeParams
 * rejects a null wrapper and passes the rest to parseEntries. onEntry validates each RestrictQuery
 * entry. The gson annotations map JSON keys onto the private fields.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 查询地限号接口数据模型
 */
public class TrafficRestrictHandler extends AssistantCard.EntryParser<TrafficRestrictHandler.RestrictQuery,
        TrafficRestrictHandler.RestrictDetails> {
    /**
     * One restriction entry. Only date and weekday have getters, which onEntry checks; the other
     * fields are filled from JSON but not read here.
     */
    public static class RestrictQuery {
        @com.google.gson.annotations.SerializedName("date")
        private String date;

        @com.google.gson.annotations.SerializedName("weekday")
        private String weekday;

        @com.google.gson.annotations.SerializedName("dateDesc")
        private String dateDesc;

        @com.google.gson.annotations.SerializedName("tailNumber")
        private String tailNumber;

        @com.google.gson.annotations.SerializedName("restrictDesc")
        private String restrictDesc;

        @com.google.gson.annotations.SerializedName("isHighLight")
        private boolean isHighLight;

        public String getDate() {
            return date;
        }

        public String getWeekday() {
            return weekday;
        }

    }

    /**
     * Params wrapper whose entries are RestrictQuery items, with the city and rule fields
     * alongside.
     */
    public static class RestrictDetails extends ResponseWrapper<RestrictQuery> {
        @com.google.gson.annotations.SerializedName("city")
        private String city;

        @com.google.gson.annotations.SerializedName("restrictRules")
        private String restrictRules;

        @com.google.gson.annotations.SerializedName("restrictLetter")
        private String restrictLetter;

        /**
         * 这儿返回的是区域
         */
        @com.google.gson.annotations.SerializedName("restrictArea")
        private String restrictArea;

        /**
         * 这儿返回的是时段
         */
        @com.google.gson.annotations.SerializedName("restrictTime")
        private String restrictTime;
    }


    public TrafficRestrictHandler(AssistantContext c) {
        // traffic_restrict is the key passed to the base parser with the context.
        super("traffic_restrict", c);
    }

    @Override
    public Type getParamsType() {
        return RestrictDetails.class;
    }

    @Override
    public void preParse(AssistantContext c) {
        final JsonValue rawQuery = c.get("restrictItems");
        // When restrictItems is absent, the context is left unchanged.
        if (rawQuery != null) {
            c.add("details", rawQuery);
        }
    }

    @Override
    public void onEntry(RestrictQuery entry) {
        // Date is checked before weekday, so an entry missing both reports no [date].
        if (StringUtils.isEmpty(entry.getDate())) {
            throw new AssistantException("no [date]");
        } else if (StringUtils.isEmpty(entry.getWeekday())) {
            throw new AssistantException("no [weekDay]");
        }
    }

    @Override
    public void storeParams(RestrictDetails wrapper) {
        // A null wrapper means params did not parse into RestrictDetails; it becomes an
        // AssistantException instead of reaching parseEntries.
        if (wrapper == null) {
            throw new AssistantException("failed to parse [params]");
        }
        parseEntries(wrapper);
    }
}
