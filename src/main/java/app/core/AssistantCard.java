/*
 * Holds one assistant card: its id, title, text and timestamp, plus nested holders for listening
 * settings, suggestions, list items, a follow-up action, an entry parser and a scene payload. The
 * nested classes each read part of an AssistantContext. EntryParser turns the context JSON into
 * typed params with Gson and hands them to storeParams. SilenceSettings and InformHolder copy
 * optional keys, and ActionRef takes the text after "::". The card answers isListeningMode and
 * getSpeechTitle from actionInfo and speechInfo, so both must be set before either call.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import java.util.List;

public class AssistantCard extends BaseCard {
    public String cardId;
    public ListeningConfig actionInfo;
    public ActionRef nextAction;
    public ItemList listInfo;
    public EntryParser noSpeechInfo;
    public SuggestionList speechInfo;
    public long timestamp;
    public String title;
    public String content;
    public InformHolder sceneInfo;

    /**
     * The parameter order differs from the field names: informHolder goes to sceneInfo,
     * listeningConfig to actionInfo, suggestionList to speechInfo, itemList to listInfo, actionRef
     * to nextAction and entryParser to noSpeechInfo.
     */
    public AssistantCard(String cardId, String title, long timestamp, String content, InformHolder informHolder, ListeningConfig listeningConfig, SuggestionList suggestionList, ItemList itemList, ActionRef actionRef, EntryParser entryParser) {
        this.cardId = cardId;
        this.title = title;
        this.timestamp = timestamp;
        this.content = content;
        sceneInfo = informHolder;
        actionInfo = listeningConfig;
        speechInfo = suggestionList;
        listInfo = itemList;
        nextAction = actionRef;
        noSpeechInfo = entryParser;
    }

    /**
     * Subclasses supply the Gson target type through getParamsType and decide in storeParams where
     * the parsed params are kept; Entry is the element type that parseEntries walks.
     */
    public abstract static class EntryParser<Entry, Params extends ResponseWrapper<Entry>> {
        public String name;
        public Params params;
        public String type;
        public String description;
        public String label;
        public String query;
        public String hint;

        public EntryParser(String name, AssistantContext assistantContext) {
            this.name = name;
            // The constructor calls getParamsType, preParse and storeParams, so a subclass's
            // overrides run before that subclass's own field initializers have run and must not
            // depend on them.
            this.params = parseParams(assistantContext);
            storeParams(params);
        }

        public abstract Type getParamsType();

        public abstract void storeParams(Params params);

        public void preParse(AssistantContext assistantContext) {
        }

        /**
         * preParse always runs before the context is passed to Gson with the type from
         * getParamsType.
         */
        public Params parseParams(AssistantContext assistantContext) {
            preParse(assistantContext);
            // The cast to Params is unchecked, so a getParamsType that does not match Params only
            // fails later, when the result is used as Params.
            return (Params) new Gson().fromJson(assistantContext.getJson(), getParamsType());
        }

        /**
         * The constructor never calls this, so callers must invoke it themselves. A null or empty
         * entries array throws AssistantException; otherwise onEntry sees each entry in array
         * order.
         */
        public void parseEntries(Params params) {
            Entry[] entries = (Entry[]) params.getEntries();
            if (entries == null || entries.length == 0) {
                throw new AssistantException("no [entries]");
            }
            for (Entry entry : entries) {
                onEntry(entry);
            }
        }

        public void onEntry(Entry entry) {
        }
    }

    public static class ActionRef {
        public boolean resolved = false;
        public String value;

        public ActionRef(String value) {
            this.value = value;
        }

        public void onParsed(AssistantContext assistantContext) {
        }

        public void onReset() {
        }

        /**
         * Returns null when assistantContext.has(key) is false.
         */
        public static String extractIfPresent(AssistantContext assistantContext, String key) {
            return assistantContext.has(key) ? extractValue(assistantContext, key) : null;
        }

        // Returns the part after "::" in the value stored under the key.
        public static String extractValue(AssistantContext assistantContext, String key) {
            // Splitting "intent::weather" gives "weather", and "a::b::c" gives "b". A value with
            // no "::" yields a one-element array, so index 1 throws
            // ArrayIndexOutOfBoundsException.
            return assistantContext.get(key).getAsString().split("::")[1];
        }
    }

    public static class ListeningConfig {
        public int initialTimeout;
        public int maxDuration;
        public SilenceSettings silence;

        public ListeningConfig(int initialTimeout, int maxDuration) {
            this(initialTimeout, maxDuration, null);
        }

        public int getInitialTimeout() {
            return initialTimeout;
        }

        public ListeningConfig(int initialTimeout, int maxDuration, SilenceSettings silence) {
            this.initialTimeout = initialTimeout;
            this.maxDuration = maxDuration;
            this.silence = silence;
        }
    }

    public static class SilenceSettings {
        public long silenceTime;
        public ActionDto noSpeechAction;

        /**
         * Both keys are optional: without "silenceTime" the field stays 0, and without
         * "stateActionMap" or its "noSpeech" entry noSpeechAction stays null.
         */
        public SilenceSettings(AssistantContext assistantContext) {
            if (assistantContext.has("silenceTime")) {
                silenceTime = assistantContext.get("silenceTime").getAsLong();
            }
            if (assistantContext.has("stateActionMap")) {
                AssistantContext stateActionMap = assistantContext.getObject("stateActionMap");
                if (stateActionMap.has("noSpeech")) {
                    // Gson fills type, text, url and textQuery from the matching JSON names given
                    // in the annotations; any key it does not find leaves that field null.
                    noSpeechAction = (ActionDto) new Gson().fromJson(stateActionMap.get("noSpeech").getJson(), ActionDto.class);
                }
            }
        }
    }

    public static class ActionDto {
        @SerializedName("type")
        public String type;
        @SerializedName("text")
        public String text;
        @SerializedName("url")
        public String url;
        @SerializedName("textQuery")
        public String textQuery;
    }

    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class SuggestionList {
        public String title;
        public String subtitle;
        public List<KeyValue> items;

        public SuggestionList(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setItems(List<KeyValue> items) {
            this.items = items;
        }
    }

    public static class ItemList {
        public List<Item> items;

        public static class Item {
            public String value;

            public Item(String value) {
                this.value = value;
            }
        }

        public ItemList(List<Item> items) {
            this.items = items;
        }
    }

    public static class InformHolder {
        public AssistantContext payload;
        public AssistantContext informPayload;

        public void setPayload(AssistantContext assistantContext) {
            payload = assistantContext;
            // informPayload is only assigned when "inform" is present, so a later payload without
            // it keeps the inform object from an earlier call.
            if (assistantContext.has("inform")) {
                informPayload = assistantContext.getObject("inform");
            }
        }
    }

    @Override
    public boolean isListeningMode() {
        // This is true only when the initial timeout is exactly 2, and it throws
        // NullPointerException if actionInfo was never set.
        return actionInfo.getInitialTimeout() == 2;
    }

    @Override
    public String getSpeechTitle() {
        return speechInfo.getTitle();
    }
}
