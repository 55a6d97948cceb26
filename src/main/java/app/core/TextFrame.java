/*
 * A WebSocket text frame that, in addition to the base checks, rejects payloads that are not valid
 * UTF-8.
 */
package app.core;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;

public class TextFrame extends BaseDataFrame {

  public TextFrame() {
    super(Opcode.TEXT);
  }

  @Override
  public void validate() throws InvalidDataException {
    super.validate();
    if (!org.java_websocket.util.Charsetfunctions.isValidUTF8(getPayload())) {
      // 1007 is the WebSocket close code for inconsistent payload data.
      throw new InvalidDataException(1007, "Received text is no valid utf8 string!");
    }
  }
}
