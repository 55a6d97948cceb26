package com.torsazo.companion.payment;

import com.android.volley.Request;
import com.torsazo.companion.account.network.api.RequestBean;

/**
 * Asks the payment server whether the user's password-free payment of the given type is on.
 */
public class CheckBindPaymentBean extends RequestBean<CheckBindPaymentResponse> {
  public String wwid;
  public String type;

  @Override
  public String url() {
    return BindPaymentBean.baseUrl() + "mammon/proxy/status/" + type + "?wwid=" + wwid;
  }

  @Override
  public int method() {
    return Request.Method.GET;
  }
}
