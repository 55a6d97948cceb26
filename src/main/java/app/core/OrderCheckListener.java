/*
 * Receives the raw response to an order-status check and hands it to a Handler as an
 * OrderCheckRunnable. It keeps the receiver, context, start time and taxi context so the runnable
 * can report to the watch and schedule the next check.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.torsazo.ticwear.apps.taxi.TaxiContext;

class OrderCheckListener implements Response.Listener<byte[]> {
  final TaxiOrderReceiver receiver;
  private final Handler handler;
  final Context context;
  final long startTime;
  final TaxiContext taxiContext;

  public OrderCheckListener(TaxiOrderReceiver receiver, Handler handler, Context context, long startTime, TaxiContext taxiContext) {
    this.receiver = receiver;
    this.handler = handler;
    this.context = context;
    this.startTime = startTime;
    this.taxiContext = taxiContext;
  }

  @Override
  public void onResponse(final byte[] response) {
    // The response is handled on the Handler's thread, not on the thread that delivered it.
    handler.post(new OrderCheckRunnable(this, response));
  }
}
