/*
 * Request named message_machine_one whose reply is parsed as ResponseWrapper<Object>; the
 * anonymous TypeToken keeps that generic type available at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageMachineRequest extends BaseRequest2<Object> {
  public MessageMachineRequest(AssistantContext assistantContext) {
    super("message_machine_one", assistantContext);
  }

  @Override
  public Type getResponseType() {
    return new TypeToken<ResponseWrapper<Object>>() {
    }.getType();
  }
}
