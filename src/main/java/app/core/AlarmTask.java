/*
 * Describes the "alarm_one" request, whose payload Gson maps onto AlarmData by the annotated JSON
 * keys. getResponseType supplies the wrapped response type, and validate checks the repeat-day
 * string.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Task for alarm tasks.
 */
public class AlarmTask extends BaseRequest2<AlarmTask.AlarmData> {
    public AlarmTask(AssistantContext context) {
        super("alarm_one", context);
    }

    @Override
    public Type getResponseType() {
        // The anonymous subclass keeps the full generic type ResponseWrapper<AlarmData>, which a
        // plain class literal would lose to erasure.
        return new TypeToken<ResponseWrapper<AlarmData>>() {
        }.getType();
    }

    @Override
    public void validate(AlarmData data) {
        // An empty value skips the check; otherwise only commas and digits 1 to 7 pass, so "1,3,5"
        // is accepted and "1,8" throws.
        if (!StringUtils.isEmpty(data.repeatDays)) {
            if (!data.repeatDays.matches("[,1234567]+")) {
                throw new AssistantException("unknown repeat days [" + data.repeatDays + "]");
            }
        }
    }

    public static class AlarmData {
        @SerializedName("alarmTime")
        private long alarmTime;

        @SerializedName("repeatDays")
        private String repeatDays;

        @SerializedName("tag")
        private String tag;

        @SerializedName("isActive")
        private int isActive;

        @SerializedName("id")
        private String id;

        /**
         * Splits on commas and parses each token, e.g. "1,3,5" gives {1, 3, 5}. An empty value, or
         * any non-integer token such as the empty one in "1,,3", yields null, the latter after a
         * warning.
         */
        public static int[] parseRepeatDays(String repeatDays) {
            if (StringUtils.isEmpty(repeatDays)) {
                return null;
            }
            try {
                String[] tokens = repeatDays.split(",");
                int[] weekdays = new int[tokens.length];
                for (int i = 0; i < tokens.length; i++) {
                    weekdays[i] = Integer.parseInt(tokens[i]);
                }
                return weekdays;
            } catch (Exception ignore) {
                Logger2.warn("AlarmData", "failed to parse repeat days [%s]", repeatDays);
                return null;
            }
        }
    }
}
