/*
 * Wraps a PayPalService and exposes some of its values through getters. It also captures the
 * device's raw time-zone offset once, at construction.
 */
package app.core;

import com.paypal.android.sdk.payments.PayPalService;

import java.util.GregorianCalendar;

public final class PayPalSession {
  public final String timeZoneOffset;
  public final PayPalService service;

  public PayPalSession(PayPalService service) {
    this.service = service;
    // The raw offset in milliseconds is turned into whole minutes, ignoring daylight saving. For
    // example, UTC+5:30 gives "330" and UTC-8 gives "-480".
    timeZoneOffset =
        Integer.toString(new GregorianCalendar().getTimeZone().getRawOffset() / 1000 / 60);
  }

  public final PayPalAccount getAccount() {
    return service.O();
  }

  public final void setCallback(PayPalCallback callback) {
    service.U(callback);
  }

  public final String getClientId() {
    return service.X();
  }

  public final PayPalEnvironment getEnvironment() {
    return service.H();
  }

  public final String getMerchantName() {
    return service.V();
  }

  public final String getTimeZoneOffset() {
    return timeZoneOffset;
  }

  public final String getSecret() {
    return service.o0();
  }

}
