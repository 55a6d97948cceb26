/*
 * Decodes one order-status response and tells the watch what it means. A finished order (step 4)
 * forwards the driver's name, card and phone. A successful waiting response (step 0) forwards the
 * driver count and schedules another check. Anything else is forwarded as an error (step 9) with
 * the server's errmsg. The message goes out before any next check is posted.
 */
package app.core;

import static app.core.TaxiOrderReceiver.TAG;
import static app.core.TaxiOrderReceiver.buildRequestJsonFor;
import static app.core.TaxiOrderReceiver.checkOrderStatusFor;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.watch.TransmitionClient;

import java.util.HashMap;
import java.util.Map;

class OrderCheckRunnable implements Runnable {
  private final OrderCheckListener listener;
  private final byte[] response;

  public OrderCheckRunnable(OrderCheckListener listener, byte[] response) {
    this.listener = listener;
    this.response = response;
  }

  @Override
  public void run() {
    JSONObject json;
    try {
      byte[] data = ResponseDecoder.decode(response);
      json = JSON.parseObject(new String(data));
    } catch (Exception e) {
      Logger2.error(TAG, "Fail to check order status", e);
      // A response that cannot be decoded or parsed ends polling, and nothing is sent to the
      // watch.
      return;
    }
    Logger2.debug(TAG, "response: " + json);

    Map<String, String> paramMap = new HashMap<>();
    String paramJson;
    if (json.getInteger("step") == 4) {
      // success step response
      Logger2.debug(TAG, "success step");
      paramMap.put("name", json.getString("name"));
      paramMap.put("card", json.getString("card"));
      paramMap.put("phone", json.getString("phone"));
      paramJson = buildRequestJsonFor(listener.receiver, 4, paramMap);
    } else if (json.getInteger("step") == 0
        && json.getString("status").equals("success")) {
      // wait step response
      Logger2.debug(TAG, "wait step");
      // getIntValue turns a missing driver_num into 0, so the watch still receives a count.
      paramMap.put("driver_num", String.valueOf(json.getIntValue("driver_num")));
      paramJson = buildRequestJsonFor(listener.receiver, 0, paramMap);
    } else {
      // convert errors to user prompts
      Logger2.debug(TAG, "something is wrong");
      paramMap.put("errmsg", json.getString("errmsg"));
      // Every response other than step 4 or a successful step 0 is reported to the watch as step 9
      // with the server's errmsg.
      paramJson = buildRequestJsonFor(listener.receiver, 9, paramMap);
    }
    // Exactly one message is sent per response, whichever branch was taken.
    TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);

    // Only the waiting state starts another round, 2 seconds later, so step 4 and errors end
    // polling. The unchanged startTime keeps the 90-second limit.
    if (json.getInteger("step") == 0
        && json.getString("status").equals("success")) {
      // keep polling while waiting for a driver
      new Handler().postDelayed(() -> checkOrderStatusFor(listener.receiver, listener.context, listener.startTime, listener.taxiContext), 2000L);
    }
  }
}
