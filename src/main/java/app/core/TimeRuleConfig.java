/*
 * Gson model that maps the JSON key time_rule to nested lists of longs.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeRuleConfig extends BaseModel {

    public TimeRuleConfig() {
    }

    @SerializedName("time_rule")
    public List<List<Long>> timeRule;
}
