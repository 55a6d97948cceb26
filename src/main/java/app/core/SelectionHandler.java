/*
 * Action reference for a fixed selection id. Parsing stores "index" as an int when present, and a
 * non-numeric value throws NumberFormatException.
 */
package app.core;

public class SelectionHandler extends AssistantCard.ActionRef {

    public int index;

    public SelectionHandler() {
        super("com.torsazo.semantic.FDT.SELECTION");
    }

    @Override
    public void onParsed(AssistantContext assistantContext) {
        if (assistantContext.has("index")) {
            index = Integer.parseInt(extractValue(assistantContext, "index"));
        }
    }

}
