/*
 * Abstract adapter that gives empty bodies to the load, format, discard and media-period callbacks
 * of SourceEventListener. A subclass overrides only the events it needs.
 */
package app.core;

public abstract class NoOpEventListener implements SourceEventListener {
   /**
    * Every callback shown ignores its arguments and returns at once. The windowIndex and eventTime
    * are passed through unchecked to subclasses that override these callbacks.
    */
   @Override
   public void onLoadStarted(int windowIndex, EventTimeSource.EventTime eventTime, SourceEventListener.LoadEventInfo loadEventInfo, SourceEventListener.MediaLoadData mediaLoadData) {

   }

   @Override
   public void onDownstreamFormatChanged(int windowIndex, EventTimeSource.EventTime eventTime, SourceEventListener.MediaLoadData mediaLoadData) {

   }

   @Override
   public void onLoadCanceled(int windowIndex, EventTimeSource.EventTime eventTime, SourceEventListener.LoadEventInfo loadEventInfo, SourceEventListener.MediaLoadData mediaLoadData) {

   }

   @Override
   public void onUpstreamDiscarded(int windowIndex, EventTimeSource.EventTime eventTime, SourceEventListener.MediaLoadData mediaLoadData) {

   }

   @Override
   public void onLoadCompleted(int windowIndex, EventTimeSource.EventTime eventTime, SourceEventListener.LoadEventInfo loadEventInfo, SourceEventListener.MediaLoadData mediaLoadData) {

   }

   @Override
   public void onMediaPeriodCreated(int windowIndex, EventTimeSource.EventTime eventTime) {

   }

   @Override
   public void onReadingStarted(int windowIndex, EventTimeSource.EventTime eventTime) {

   }

   @Override
   public void onMediaPeriodReleased(int windowIndex, EventTimeSource.EventTime eventTime) {

   }

}
