package app.core;

import com.google.gson.annotations.SerializedName;

/** The params of an assistant answer as Gson reads them: its "entries" array. */
public class ResponseWrapper<Entry> {
    @SerializedName("entries")
    public Entry[] entries;

    public Entry[] getEntries() {
        return entries;
    }
}
