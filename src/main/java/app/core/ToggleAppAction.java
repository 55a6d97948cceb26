/*
 * Parses an assistant app-toggle action. After the base parse, "turn_on" or "turn_off" sets turnOn
 * and the parsed object becomes appName.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

public class ToggleAppAction extends ActionEvent {
    public String appName;
    public boolean turnOn;

    public ToggleAppAction() {
        super("com.torsazo.semantic.action.CONTROL.APP.TOGGLE");
    }

    @Override
    public void onParsed(AssistantContext context) {
        super.onParsed(context);
        if ("turn_on".equals(action)) {
            turnOn = true;
        } else if ("turn_off".equals(action)) {
            turnOn = false;
        } else {
            // A null action also lands here, because equals on the literal returns false.
            throw new AssistantException("Bad action = " + action);
        }

        appName = object;
    }
}
