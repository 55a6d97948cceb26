package app.core;

import java.lang.reflect.Type;

/**
 * An assistant answer whose params are a page of entries (a ResponseWrapper, or a page type that
 * adds fields to it): Gson reads the page with the type from getResponseType, and each entry is
 * then checked by validate.
 */
public abstract class BaseRequest<Entry, Page extends ResponseWrapper<Entry>> extends AssistantCard.EntryParser<Entry, Page> {
    public Page response;

    public BaseRequest(String name, AssistantContext assistantContext) {
        super(name, assistantContext);
    }

    public abstract Type getResponseType();

    @Override
    public Type getParamsType() {
        return getResponseType();
    }

    /** Throws AssistantException (from parseEntries or validate) when the entries don't hold. */
    @Override
    public void storeParams(Page params) {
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
