/*
 * Fills action, object and numeric value from a parsed assistant context; any field the context
 * lacks keeps its default, so numericValue stays -1.
 */
package app.core;

public class ActionEvent extends AssistantCard.ActionRef {

    public String action;
    public String object;
    public float numericValue = -1;

    public ActionEvent(String path) {
        super(path);
    }

    @Override
    public void onParsed(AssistantContext ctx) {
        if (ctx.has("object")) {
            object = extractValue(ctx, "object");
        }
        if (ctx.has("action")) {
            action = extractValue(ctx, "action");
        }
        if (ctx.has("value")) {
            // Float.parseFloat throws NumberFormatException for non-numeric text, and nothing here
            // catches it.
            numericValue = Float.parseFloat(extractValue(ctx, "value"));
        }
    }
}
