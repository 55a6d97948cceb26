/*
 * Decodes the order-creation response and picks the next step. Success starts status polling, with
 * the current time opening the timeout window. Step 2 opens the code-entry screen and tells the
 * watch that re-verification is needed. Any other failure is sent to the watch as step 9 with the
 * server's errmsg. Errors from decoding, parsing or sending are logged together with whatever JSON
 * was parsed.
 */
package app.core;

import static app.core.TaxiOrderReceiver.TAG;
import static app.core.TaxiOrderReceiver.buildRequestJsonFor;
import static app.core.TaxiOrderReceiver.checkOrderStatusFor;
import static app.core.TaxiOrderReceiver.showCodeInputPromptFor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.watch.TransmitionClient;

import java.util.HashMap;
import java.util.Map;

class OrderCreateRunnable implements Runnable {
  private final OrderCreateListener listener;
  private final byte[] response;

  public OrderCreateRunnable(OrderCreateListener listener, byte[] response) {
    this.listener = listener;
    this.response = response;
  }

  @Override
  public void run() {
    JSONObject json = null;
    try {
      byte[] data = ResponseDecoder.decode(response);
      // Decoding and parsing sit inside the try, so their exceptions are logged below.
      // new String uses the platform default charset.
      json = JSON.parseObject(new String(data));
      String _stauts = json.getString("status");
      if ("success".equals(_stauts)) {
        // create order success, to wait for vehicle
        checkOrderStatusFor(listener.receiver, listener.context, System.currentTimeMillis(), listener.taxiContext);
      } else {
        int _step = json.getIntValue("step");
        if (2 == _step) {
          // to input code
          showCodeInputPromptFor(listener.receiver, listener.context);

          Map<String, String> paramMap = new HashMap<>();
          // is_reverify is sent with an empty value. Only its presence accompanies the errmsg in
          // the step-2 message.
          paramMap.put("is_reverify", "");
          paramMap.put("errmsg", json.getString("errmsg"));
          String paramJson = buildRequestJsonFor(listener.receiver, 2, paramMap);

          TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
        } else {
          Map<String, String> paramMap = new HashMap<>();
          paramMap.put("errmsg", json.getString("errmsg"));
          String paramJson = buildRequestJsonFor(listener.receiver, 9, paramMap);
          TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
        }
      }
    } catch (Exception e) {
      // json is still null here when decoding or parsing itself failed.
      Logger2.error(TAG, "Fail to create order, the response is " + json, e);
    }
  }
}
