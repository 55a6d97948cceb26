/*
 * Handles the action named com.torsazo.semantic.ACTIVITY by copying toast, error and intent values
 * out of the parsed context, then requires a non-empty intent when reset.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

public class SemanticActivityHandler extends AssistantCard.ActionRef{

    public String toast ;
    public String error ;
    public String intent ;

    public SemanticActivityHandler() {
        super("com.torsazo.semantic.ACTIVITY");
    }

    @Override
    public void onParsed(AssistantContext context) {
        // Each field is set only when its key is present, so a missing key keeps whatever value
        // the field held before.
        if(context.has("toast")){
        toast = extractValue(context , "toast" );
        }
        if(context.has("error")){
            error = AssistantCard.ActionRef.extractValue(context , "error" );
        }
        if(context.has("intent")){
            intent = context.get("intent").getAsString();
        }

    }

    @Override
    public void onReset() {

        if(StringUtils.isEmpty(intent)) {
            throw new AssistantException("no intent param");
        }

    }


}
