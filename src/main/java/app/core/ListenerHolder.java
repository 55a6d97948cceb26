/*
 * Keeps one replaceable ResultListener reference, set through setListener.
 */
package app.core;

public class ListenerHolder {
   public ResultListener listener;

   public void setListener(ResultListener listener) {
      this.listener = listener;
   }
}
