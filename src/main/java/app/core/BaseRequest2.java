package app.core;

/**
 * An assistant answer whose params are a plain ResponseWrapper of entries.
 */
public abstract class BaseRequest2<Entry> extends BaseRequest<Entry, ResponseWrapper<Entry>> {

    public BaseRequest2(String name, AssistantContext assistantContext) {
        super(name, assistantContext);
    }
}
