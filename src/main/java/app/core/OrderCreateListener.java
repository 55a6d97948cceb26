/*
 * Receives the raw response to an order-creation request and posts it to a Handler as an
 * OrderCreateRunnable. It keeps the receiver, context and taxi context that the runnable needs.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.torsazo.ticwear.apps.taxi.TaxiContext;

class OrderCreateListener implements Response.Listener<byte[]> {
  final TaxiOrderReceiver receiver;
  final Handler handler;
  final Context context;
  final TaxiContext taxiContext;

  public OrderCreateListener(TaxiOrderReceiver receiver, Handler handler, Context context, TaxiContext taxiContext) {
    this.receiver = receiver;
    this.handler = handler;
    this.context = context;
    this.taxiContext = taxiContext;
  }

  @Override
  public void onResponse(final byte[] response) {
    // The response is handled on the Handler's thread, not on the thread that delivered it.
    handler.post(new OrderCreateRunnable(this, response));
  }
}
