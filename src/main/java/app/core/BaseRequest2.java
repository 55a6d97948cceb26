package app.core;

import java.lang.reflect.Type;

/**
 * An assistant answer whose params are a ResponseWrapper of entries: Gson reads them with the
 * type from getResponseType, and each entry is then checked by validate.
 */
public abstract class BaseRequest2<Entry> extends AssistantCard.EntryParser<Entry, ResponseWrapper<Entry>> {
    public ResponseWrapper<Entry> response;

    public BaseRequest2(String name, AssistantContext assistantContext) {
        super(name, assistantContext);
    }

    public abstract Type getResponseType();

    @Override
    public Type getParamsType() {
        return getResponseType();
    }

    /** Throws AssistantException (from parseEntries or validate) when the entries don't hold. */
    @Override
    public void storeParams(ResponseWrapper<Entry> params) {
        response = params;
        parseEntries(params);
    }

    @Override
    public void onEntry(Entry entry) {
        validate(entry);
    }

    public void validate(Entry entry) {
    }
}
