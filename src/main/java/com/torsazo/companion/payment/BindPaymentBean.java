package com.torsazo.companion.payment;

import com.android.volley.Request;
import com.torsazo.companion.account.network.api.RequestBean;

public class BindPaymentBean extends RequestBean<BindPaymentResponseBean> {
  public String wwid;
  public String type;

  @Override
  public String url() {
    // type is a path segment and wwid a query value. A null field becomes the text "null".
    return "https://pay.vendor.example/mammon/proxy/sign/" + type + "?wwid=" + wwid;
  }

  @Override
  public int method() {
    return Request.Method.GET;
  }
}
