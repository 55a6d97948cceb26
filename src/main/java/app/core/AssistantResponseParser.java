/*
 * Turns JSON text from an assistant service into AssistantCard objects. parseResponse is the main
 * entry point. It parses the string and checks status, messageId and query. It then reads
 * voice-control and exec-type codes from the "control" object and hands each other section
 * (states, languageOutput, contextHint, clientAction, clientData) to a static helper here. The
 * isExternalStt flag skips voice option, states and context hint, and routes client data through
 * parseClientDataOrTranslate. Section helpers throw AssistantException on bad input, while the
 * three string-level parse methods catch every exception, log it and return null.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssistantResponseParser {

    /**
     * Builds one item per element of the hint's "content" array, taking each element's "text"
     * string. A null or empty hint, or a missing or empty array, yields null. An element that is
     * not an object or lacks "text" makes the whole call throw AssistantException wrapping the
     * cause.
     */
    public static AssistantCard.ItemList parseContextItems(AssistantContext contextHint) {
        if (contextHint != null && contextHint.size() != 0) {
            try {
                JsonArray content = contextHint.getArray("content");
                if (content != null) {
                    if (content.size() != 0) {
                        List<AssistantCard.ItemList.Item2> list = new ArrayList(content.size());
                        Iterator<JsonValue> iterator = content.iterator();
                        while (iterator.hasNext()) {
                            list.add(new AssistantCard.ItemList.Item2(iterator.next().asObject().get("text").asString()));
                        }
                        return new AssistantCard.ItemList(list);
                    }
                }
                return null;
            } catch (Exception e) {
                throw new AssistantException("bad context hint", e);
            }
        } else {
            return null;
        }
    }

    /**
     * Wraps the "voiceOption" object in SilenceSettings when the key exists, otherwise returns
     * null; root itself must not be null.
     */
    public static AssistantCard.SilenceSettings parseVoiceOption(AssistantContext root) {
        if (root.has("voiceOption")) {
            return new AssistantCard.SilenceSettings(root.getObject("voiceOption"));
        }
        return null;
    }

    /**
     * A null or empty states object yields null rather than a holder with an empty payload.
     */
    public static AssistantCard.InformHolder parseStatesHolder(AssistantContext states) {
        if (states == null || states.size() == 0) {
            return null;
        }
        AssistantCard.InformHolder statesHolder = new AssistantCard.InformHolder();
        statesHolder.setPayload(states);
        return statesHolder;
    }

    /**
     * Maps the "voiceControl" string to a code: "start_voice" gives 2 and "end" gives 1; any other
     * string throws, which parseResponse turns into a null card.
     */
    public static int parseVoiceControl(AssistantContext root) {
        String typeStr = root.get("voiceControl").asString();
        if ("start_voice".equals(typeStr)) {
            return 2;
        }
        if ("end".equals(typeStr)) {
            return 1;
        }
        throw new AssistantException("unknown voice_control [" + typeStr + "]");
    }

    /**
     * Returns the "dataSummary" object as its string form. It returns null when the key is absent
     * or reading it as an object fails, so a bad summary never aborts the card being built.
     */
    public static String parseDataSummary(AssistantContext root) {
        if (root.has("dataSummary")) {
            try {
                return root.getObject("dataSummary").toString();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Maps "execType" to a code: "show_onebox" gives 1, "text" gives 2, "voice_action" gives 3,
     * and anything else throws. The code is stored next to the voice-control code in
     * ListeningConfig.
     */
    public static int parseExecType(AssistantContext root) {
        String typeStr = root.get("execType").asString();
        if ("show_onebox".equals(typeStr)) {
            return 1;
        }
        if ("text".equals(typeStr)) {
            return 2;
        }
        if ("voice_action".equals(typeStr)) {
            return 3;
        }
        throw new AssistantException("unknown exec_type [" + typeStr + "]");
    }

    public static AssistantCard.InformHolder parseStates(AssistantContext root) {
        return parseStatesHolder(root.getObject("states"));
    }

    /**
     * Reads "tts" and "displayText", each null when absent. Each entry of a non-empty
     * "clientFailedPrompts" array becomes a KeyValue of its "type" and "tts", with "" for a
     * missing field, so a partial prompt still adds an entry. Any exception is rethrown as
     * AssistantException.
     */
    public static AssistantCard.SuggestionList parseLanguageOutput(AssistantContext languageOutput) {
        try {
            AssistantCard.SuggestionList suggestionList = new AssistantCard.SuggestionList(JsonHelper.getString(languageOutput, "tts", null), JsonHelper.getString(languageOutput, "displayText", null));
            if (languageOutput.has("clientFailedPrompts")) {
                JsonArray clientFailedPrompts = languageOutput.get("clientFailedPrompts").asArray();
                int clientFailedSize = clientFailedPrompts.size();
                if (clientFailedSize > 0) {
                    List<AssistantCard.KeyValue> items = new ArrayList();
                    for (int i = 0; i < clientFailedSize; i++) {
                        AssistantContext item = clientFailedPrompts.get(i).asObject();
                        items.add(new AssistantCard.KeyValue(JsonHelper.getString(item, "type", ""), JsonHelper.getString(item, "tts", "")));
                    }
                    suggestionList.setItems(items);
                }
            }
            return suggestionList;
        } catch (Exception e) {
            throw new AssistantException("bad language output", e);
        }
    }

    /**
     * AnswerFactory picks the card class from "type" and receives "data.params". The fields are
     * then filled: source goes into label, sourceHost into type, icon into description,
     * "triggerWords" into query and the data summary into hint. A null or empty object returns
     * null. A missing "type" or "data", or a factory failure, throws AssistantException.
     */
    public static AssistantCard.EntryParser parseClientData(AssistantContext clientData) {
        if (clientData == null) {
            return null;
        }
        if (clientData.size() == 0) {
            return null;
        }
        try {
            String type = clientData.get("type").asString();
            AssistantContext data = clientData.getObject("data");
            String source = JsonHelper.getString(data, "source", null);
            String sourceHost = JsonHelper.getString(data, "sourceHost", null);
            String icon = JsonHelper.getString(data, "icon", null);
            AssistantCard.EntryParser clientDataCard = AnswerFactory.createAnswer(type, data.getObject("params"));
            clientDataCard.label = source;
            clientDataCard.type = sourceHost;
            clientDataCard.description = icon;
            clientDataCard.query = JsonHelper.getString(clientData, "triggerWords", null);
            clientDataCard.hint = parseDataSummary(clientData);
            return clientDataCard;
        } catch (Exception e) {
            throw new AssistantException("bad client data", e);
        }
    }

    /**
     * Only "translate_one" gets the full parse. Any other type becomes a SimpleEntryParser that
     * carries just the type and the summary, so "data" is not needed for those types.
     */
    public static AssistantCard.EntryParser parseClientDataOrTranslate(AssistantContext clientData) {
        if (clientData == null) {
            return null;
        }
        if (clientData.size() == 0) {
            return null;
        }
        try {
            String type = clientData.get("type").asString();
            if ("translate_one".equals(type)) {
                return parseClientData(clientData);
            }
            AssistantCard.EntryParser clientDataCard = new SimpleEntryParser(type);
            clientDataCard.hint = parseDataSummary(clientData);
            return clientDataCard;
        } catch (Exception e) {
            throw new AssistantException("bad client data", e);
        }
    }

    /**
     * ClientActionFactory builds the action from the "action" name and the "extras" object, and
     * "auto" (default false) sets resolved. When extras exist, onParsed runs before onReset. A
     * null or empty input returns null, and errors become AssistantException.
     */
    public static AssistantCard.ActionRef parseClientAction(AssistantContext clientAction) {
        if (clientAction != null) {
            if (clientAction.size() != 0) {
                try {
                    AssistantContext actionExtras = clientAction.getObject("extras");
                    AssistantCard.ActionRef action = ClientActionFactory.createAction(clientAction.get("action").asString(), actionExtras);
                    action.resolved = JsonHelper.getBoolean(clientAction, "auto", false);
                    if (actionExtras != null) {
                        action.onParsed(actionExtras);
                        action.onReset();
                    }
                    return action;
                } catch (Exception e) {
                    throw new AssistantException("bad client action", e);
                }
            }
        }
        return null;
    }

    /**
     * Treats the whole string as a clientData object and wraps the result in a default card: empty
     * id, query and domain, time 0, ListeningConfig(1, 1), an empty SuggestionList and null for
     * other sections. An empty JSON object gives a card with null client data, and a parse failure
     * gives null.
     */
    public static AssistantCard parseSimpleResponse(String value) {
        try {
            AssistantCard.EntryParser clientDataCard = parseClientData(new JsonParser().parse(value).asObject());
            return new AssistantCard("", "", 0, "", null,
                    new AssistantCard.ListeningConfig(1, 1),
                    new AssistantCard.SuggestionList(null, null), null, null, clientDataCard);
        } catch (Exception e) {
            Logger2.e("ResponseParser", "failed to parse response", e);
            return null;
        }
    }

    /**
     * Reads only the first element of content.data. It builds the answer the same way as
     * parseClientData but without triggerWords or summary, then wraps it in the same default card.
     * An empty array or a missing key is caught and yields null.
     */
    public static AssistantCard parseDataResponse(String value) {
        try {
            AssistantContext dataContext = new JsonParser().parse(value).asObject()
                    .getObject("content").getArray("data").get(0).asObject();
            String type = dataContext.get("type").asString();
            String source = JsonHelper.getString(dataContext, "source", null);
            String sourceHost = JsonHelper.getString(dataContext, "sourceHost", null);
            String icon = JsonHelper.getString(dataContext, "icon", null);

            AssistantCard.EntryParser clientDataCard = AnswerFactory.createAnswer(type,
                    dataContext.getObject("params"));
            clientDataCard.label = source;
            clientDataCard.type = sourceHost;
            clientDataCard.description = icon;
            return new AssistantCard("", "", 0, "", null,
                    new AssistantCard.ListeningConfig(1, 1),
                    new AssistantCard.SuggestionList(null, null), null, null, clientDataCard);

        } catch (Exception e) {
            Logger2.e("ResponseParser", "failed to parse response", e);
            return null;
        }
    }

    public static AssistantCard parseResponse(String response, boolean isExternalStt) {
        try {
            AssistantContext root = new JsonParser().parse(response).asObject();
            String status = root.get("status").asString();
            // Status is compared ignoring case; any other status is logged and yields null.
            if (status.equalsIgnoreCase("success")) {
                // queryTime falls back to -1 when absent.
                long queryTime = JsonHelper.getLong(root, "queryTime", -1L);
                String messageId = root.get("messageId").asString();
                // A card is never built without a messageId and a query; an empty value of either
                // returns null.
                if (StringUtils.isEmpty(messageId)) {
                    Logger2.d("ResponseParser", "no [messageId]");
                    return null;
                }
                String query = root.get("query").asString();
                if (StringUtils.isEmpty(query)) {
                    Logger2.d("ResponseParser", "no [query]");
                    return null;
                }
                String domain = JsonHelper.getString(root, "domain", null);
                AssistantContext control = root.getObject("control");
                // Both codes come from the same "control" object; an unknown value throws and ends
                // in the catch below.
                int voiceControl = parseVoiceControl(control);
                int execType = parseExecType(control);
                AssistantCard.SilenceSettings silenceSettings = null;
                if (!isExternalStt) {
                    silenceSettings = parseVoiceOption(control);
                }
                AssistantCard.ListeningConfig voiceControlOption = new AssistantCard.
                        ListeningConfig(voiceControl, execType, silenceSettings);
                AssistantCard.InformHolder informHolder = null;
                if (!isExternalStt) {
                    informHolder = parseStates(root);
                }
                AssistantCard.SuggestionList languageOutput = parseLanguageOutput(root.getObject("languageOutput"));
                AssistantCard.ItemList contextItems = null;
                if (!isExternalStt) {
                    contextItems = parseContextHint(root);
                }
                AssistantCard.ActionRef clientAction = parseClientAction(root.getObject("clientAction"));
                AssistantContext clientDataCtx = root.getObject("clientData");
                AssistantCard.EntryParser clientDataEntry = null;
                // With external STT, only "translate_one" client data gets a full typed card.
                if (isExternalStt) {
                    clientDataEntry = parseClientDataOrTranslate(clientDataCtx);
                } else {
                    clientDataEntry = parseClientData(clientDataCtx);
                }
                return new AssistantCard(messageId, query, queryTime, domain, informHolder,
                        voiceControlOption, languageOutput, contextItems, clientAction,
                        clientDataEntry);
            }
            Logger2.logFormat("ResponseParser", "failed to get answer, status [%s]", status);
            return null;
        } catch (Exception e) {
            Logger2.e("ResponseParser", "failed to parse response", e);
            return null;
        }
    }

    /**
     * Fetches the "contextHint" object and hands it to parseContextItems, which returns null for a
     * null or empty hint.
     */
    public static AssistantCard.ItemList parseContextHint(AssistantContext root) {
        return parseContextItems(root.getObject("contextHint"));
    }

}
