/*
 * Handles taxi messages from the watch and drives the order lifecycle through HTTP requests.
 * receiveMessage rebuilds a TaxiContext and either answers the watch directly or creates or
 * cancels an order. A created order is polled through checkOrderStatus and its listener and
 * runnable classes until a driver is found, an error occurs, cancellation is requested, or 90
 * seconds pass. All replies to the watch go to "/taxi/create_order" as JSON with a numeric step.
 * The canceled flag is shared state: createOrder clears it, cancelOrder sets it, and each poll
 * reads it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.ConfirmCodeActivity;
import com.torsazo.ticwear.apps.taxi.TaxiContext;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.TransmitionClient;

import java.util.HashMap;
import java.util.Map;

public class TaxiOrderReceiver implements MessageTargetReceiver {
  static final String TAG = "TaxiMessageReceiver";
  /**
   * Once set by cancelOrder, the next scheduled status check stops without a request.
   */
  private boolean canceled = false;

  /**
   * Static bridges let the listener and runnable classes reach these private methods.
   */
  public static void checkOrderStatusFor(TaxiOrderReceiver receiver, Context context, long startTime, TaxiContext taxiContext) {
    receiver.checkOrderStatus(context, startTime, taxiContext);
  }

  public static void showCodeInputPromptFor(TaxiOrderReceiver receiver, Context context) {
    receiver.showCodeInputPrompt(context);
  }

  public static String buildRequestJsonFor(TaxiOrderReceiver receiver, int step, Map<String, String> paramMap) {
    return receiver.buildRequestJson(step, paramMap);
  }

  // dispatch received message
  @Override
  public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
    Object param = messageContext.getParam().getData();
    // The watch sends the context as JSON; its data reads back untyped.
    final TaxiContext taxiContext = GsonUtils.fromJson(GsonUtils.toJson(param), TaxiContext.class);
    String json = GsonUtils.toJson(taxiContext);
    Logger2.debug(TAG, "receive message: " + json);

    // Any incoming status other than "success" is answered with step 9 and the incoming errMsg.
    // The step is then ignored.
    if (!"success".equals(taxiContext.status)) {
      Logger2.debug(TAG, "error onebox response");
      Map<String, String> paramMap = new HashMap<>();
      paramMap.put("errmsg", taxiContext.errMsg);
      String paramJson = buildRequestJson(9, paramMap);
      TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
      return;
    }

    final Context context = messageContext.getContext();
    int step = taxiContext.step;
    // Step 7 is acknowledged with a bare step-7 message.
    if (7 == step) {
      // check status step response
      Logger2.debug(TAG, "check status step");
      Map<String, String> paramMap = new HashMap<>();
      String paramJson = buildRequestJson(7, paramMap);
      TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
    } else if (1 == step) {
      // phone input step response
      Logger2.debug(TAG, "phone input step");
      Map<String, String> paramMap = new HashMap<>();
      // Step 1 is answered as an error with a fixed message.
      paramMap.put("errmsg", "在系统中未查询到对应的手机号");
      String paramJson = buildRequestJson(9, paramMap);
      TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
    } else if (2 == step) {
      // code input step
      Logger2.debug(TAG, "code input step");
      Map<String, String> paramMap = new HashMap<>();
      String paramJson = buildRequestJson(2, paramMap);
      TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
      showCodeInputPrompt(context);
    } else if (11 == step) {
      // cancel order
      cancelOrder(context);
    } else if (10 == step) {
      // create order
      createOrder(context, taxiContext);
    } else {
      Logger2.info(TAG, "unknown response: " + GsonUtils.toJson(taxiContext));
    }
  }

  private void cancelOrder(final Context context) {
    canceled = true;
    String deviceId = DeviceIdUtil.getDeviceId(context);
    JSONObject params = new JSONObject();
    params.put("user_id", deviceId);
    // The base URL comes from a system property, with a built-in default.
    String requestUrl = System.getProperty("companion.taxi.base_url", "https://m.service.example") + "/route/one-box/public.taxi/api/extra/didi/order_cancel";
    ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
        Request.Method.POST,
        requestUrl,
        params.toJSONString(),
        cancelResponseListener(),
        errorListener());
    CompanionApplication.getInstance().appRequestQueue.add(byteArrayRequest);
  }

  private void checkOrderStatus(final Context context, final long startTime, final TaxiContext taxiContext) {
    if (canceled) {
      Logger2.debug(TAG, "order is canceled");
      return;
    }
    // 90000 ms is 90 seconds from order creation. On timeout the watch is told step 5 and the
    // order is cancelled, which also stops any later check.
    if (System.currentTimeMillis() - startTime >= 90000L) {
      Logger2.debug(TAG, "status check timeout");
      Map<String, String> paramMap = new HashMap<>();
      String paramJson = buildRequestJson(5, paramMap);
      TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
      cancelOrder(context);
      return;
    }

    String deviceId = DeviceIdUtil.getDeviceId(context);
    Logger2.debug(TAG, "userid=" + deviceId);
    // The device id identifies the user in the query string, as user_id does in the create and
    // cancel bodies.
    String url = System.getProperty("companion.taxi.base_url", "https://m.service.example") + "/route/one-box/public.taxi/api/extra/didi/order_check?userId=" + deviceId;
    ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
        Request.Method.GET,
        url,
        "",
        checkOrderListener(context, startTime, taxiContext),
        errorListener());
    // The next round is posted 2000 ms after a waiting response (see OrderCheckRunnable), so
    // checks run every 2 seconds without blocking the calling thread.
    CompanionApplication.getInstance().appRequestQueue.add(byteArrayRequest);
  }

  private Response.Listener<byte[]> cancelResponseListener() {
    // new Handler() binds to the calling thread's Looper, so responses are processed on the thread
    // that issued the request.
    final Handler handler = new Handler();

    return new Response.Listener<byte[]>() {
      @Override
      public void onResponse(final byte[] response) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            JSONObject json = null;
            try {
              byte[] data = ResponseDecoder.decode(response);
              json = JSON.parseObject(new String(data));
              String status = json.getString("status");
              // A cancel failure is only logged. The watch is not told.
              if (!"success".equals(status)) {
                Logger2.warn(TAG, "Fail to cancel order, response is " + json);
              }
            } catch (Exception e) {
              Logger2.error(TAG, "Fail to cancel order, the response is " + json, e);
            }
          }
        });
      }
    };
  }

  /**
   * Any network or HTTP error on create, check or cancel is reported to the watch as step 9 with a
   * fixed message. No status check is scheduled from here.
   */
  private Response.ErrorListener errorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(com.android.volley.VolleyError error) {
        Logger2.error(TAG, "error listener ", error);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("errmsg", "网络状况不好");
        String paramJson = buildRequestJson(9, paramMap);
        TransmitionClient.getInstance().sendMessage("/taxi/create_order", paramJson);
      }
    };
  }

  private void createOrder(final Context context, final TaxiContext taxiContext) {
    // Clearing the flag lets polling run for the new order even after an earlier cancel.
    canceled = false;
    String deviceId = DeviceIdUtil.getDeviceId(context);
    JSONObject params = new JSONObject();
    params.put("user_id", deviceId);
    String requestUrl = System.getProperty("companion.taxi.base_url", "https://m.service.example") + "/route/one-box/public.taxi/api/extra/didi/order_create";
    ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
        Request.Method.POST,
        requestUrl,
        params.toJSONString(),
        createOrderListener(context, taxiContext),
        errorListener());
    CompanionApplication.getInstance().appRequestQueue.add(byteArrayRequest);
  }

  private Response.Listener<byte[]> createOrderListener(final Context context, final TaxiContext taxiContext) {
    final Handler handler = new Handler();

    return new OrderCreateListener(this, handler, context, taxiContext);
  }

  private Response.Listener<byte[]> checkOrderListener(final Context context, final long startTime, final TaxiContext taxiContext) {
    final Handler handler = new Handler();

    return new OrderCheckListener(this, handler, context, startTime, taxiContext);
  }

  /**
   * The step is written first and the map entries after it, so step 9 with errmsg "x" gives
   * {"step":9,"errmsg":"x"}. A "step" key in the map would overwrite the step.
   */
  private String buildRequestJson(int step, Map<String, String> paramMap) {
    JSONObject json = new JSONObject();
    json.put("step", step);
    for (String key : paramMap.keySet()) {
      json.put(key, paramMap.get(key));
    }
    return json.toJSONString();
  }

  private void showCodeInputPrompt(final Context context) {
    Logger2.debug(TAG, "showCodeInputPrompt()");
    Intent intent = new Intent(context, ConfirmCodeActivity.class);
    // Required by Android when starting an activity from a context that is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
