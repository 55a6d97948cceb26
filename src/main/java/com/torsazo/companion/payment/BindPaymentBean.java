package com.torsazo.companion.payment;

import com.android.volley.Request;
import com.torsazo.companion.account.network.api.RequestBean;

public class BindPaymentBean extends RequestBean<BindPaymentResponseBean> {
  /** The property that points the payment server somewhere else than the vendor's; ends with a slash. */
  public static final String BASE_URL_PROPERTY = "companion.payment.base_url";
  public static final String DEFAULT_BASE_URL = "https://pay.vendor.example/";

  public String wwid;
  public String type;

  @Override
  public String url() {
    // type is a path segment and wwid a query value. A null field becomes the text "null".
    return baseUrl() + "mammon/proxy/sign/" + type + "?wwid=" + wwid;
  }

  public static String baseUrl() {
    return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
  }

  @Override
  public int method() {
    return Request.Method.GET;
  }
}
