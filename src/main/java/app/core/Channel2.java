/*
 * Named, tagged channel that encodes messages to strings and reports events.
 */
package app.core;

public interface Channel2 {
   String encode(ChannelMessage message);

   String getName();

   ChannelSpec getSpec();

   String getTag();

   void setListener(Event event);
}
