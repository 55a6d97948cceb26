/*
 * Reads the optional time field from an assistant context with Integer.parseInt. A missing or
 * unparsable value only prints a trace and leaves time unchanged, 0 by default.
 */
package app.core;

public class TimeEvent extends AssistantCard.ActionRef {
    public long time;

    public TimeEvent(String path) {
        super(path);
    }

    @Override
    public void onParsed(AssistantContext ctx) {
        if (ctx.has("time")) {
            try {
                time = Integer.parseInt(extractValue(ctx, "time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
