/*
 * Turns the results of calendar database operations into replies on a MessageDispatcher message
 * context and starts a calendar sync. For insert results, the reply waits until the sync finishes,
 * by handing a SyncCompleteReceiver to CalendarSyncManager.startSync; count and event-list results
 * reply at once. The messageContext given to the constructor is the target of every reply.
 */
package com.torsazo.ticwear.apps.calendar;

import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.common.Result;

import java.util.List;

import app.core.CalendarSyncManager;
import app.core.EventAnalytics;

public class EventCompleteMessage {

    public MessageDispatcher.MessageContext messageContext;

    public EventCompleteMessage(MessageDispatcher.MessageContext messageContext) {
        this.messageContext = messageContext;
    }

    public static void syncEvents(Context context) {
        syncEventsWithReceiver(context, null);
    }

    /**
     * Reports the sync to EventAnalytics before starting it; receiver may be null, as it is when
     * called from syncEvents.
     */
    public static void syncEventsWithReceiver(Context context, ResultReceiver receiver) {
        EventAnalytics.reportSync();
        CalendarSyncManager.startSync(context, receiver);
    }

    /**
     * Only the first result is used: the trailing numeric segment of its uri becomes the new event
     * id, so a uri ending in /42 gives 42. A null or empty array replies ERROR and starts no sync.
     */
    public void handleInsertResults(ContentProviderResult[] results) {
        if (results != null && results.length > 0) {
            final Uri uri = results[0].uri;
            final Long eventId = ContentUris.parseId(uri);

            Result eventIdResult = new Result(Result.SUCCESS.getCode(), eventId);

            // The id result is sent once the sync has completed.
            syncEventsWithReceiver(messageContext.getContext(), new SyncCompleteReceiver(
                    messageContext, eventIdResult));
        } else {
            MessageDispatcher.MessageContext.sendResult(messageContext, Result.ERROR);
        }
    }

    public void handleCount(int count) {
        handleCountResult(count);
    }

    public void handleUri(Uri uri) {
        if (uri == null) {
            MessageDispatcher.MessageContext.sendResult(messageContext, Result.ERROR);
        }

        syncEvents(messageContext.getContext());
    }

    public void handleEvents(List<CalEvent> events) {
        Result eventsResult;
        // A null or empty list replies EMPTY rather than SUCCESS with an empty payload.
        if (events != null && !events.isEmpty()) {
            eventsResult = new Result(Result.SUCCESS.getCode(), events);
        } else {
            eventsResult = Result.EMPTY;
        }
        MessageDispatcher.MessageContext.sendResult(messageContext, eventsResult);
    }

    public void handleCountResult(int count) {
        // Any positive count replies SUCCESS, and zero or a negative count replies ERROR. The
        // reply is sent before the sync starts, so it does not wait for the sync.
        Result result = count > 0 ? Result.SUCCESS : Result.ERROR;
        MessageDispatcher.MessageContext.sendResult(messageContext, result);
        syncEvents(messageContext.getContext());
    }

    /**
     * Holds a prepared reply and sends it once the sync delivers its result. The sync's resultCode
     * and data are not inspected, so the reply goes out whatever the sync reports.
     */
    public static class SyncCompleteReceiver extends ResultReceiver {

        public MessageDispatcher.MessageContext messageContext;

        public Result result;

        public SyncCompleteReceiver(MessageDispatcher.MessageContext messageContext,
                                    Result result) {
            // With a null Handler, onReceiveResult runs on the thread that delivers the result
            // instead of being posted to a chosen looper.
            super(null);
            this.messageContext = messageContext;
            this.result = result;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            MessageDispatcher.MessageContext.sendResult(messageContext, result);
        }
    }
}
