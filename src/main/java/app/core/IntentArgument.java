/*
 * An action reference that, once parsed, keeps the value found under the "intent" key of the
 * assistant context.
 */
package app.core;

/**
 * 处理intent参数
 */
public class IntentArgument extends AssistantCard.ActionRef {

  public String intentValue;

  public IntentArgument(String key) {
    super(key);
  }

  @Override
  public void onParsed(AssistantContext context) {
    if (context.has("intent")) {
      try {
        intentValue = AssistantCard.ActionRef.extractValue(context, "intent");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
