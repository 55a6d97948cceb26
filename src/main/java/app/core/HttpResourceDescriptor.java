/*
 * Descriptor whose value starts as the wildcard "*" and is replaced by each text passed to onText;
 * null text is rejected.
 */
package app.core;

public class HttpResourceDescriptor extends DescriptorBase implements TextListener
{
  public String value;
  {
    value = "*";
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public void onText(String text)
  {
    if (text == null) {
      throw new  IllegalArgumentException("http resource descriptor must not be null");
    }
    value = text;
  }
}
