/*
 * Defines a fixed lookup table, filled in the constructor, that maps OAuthAttribute constants to
 * constants of the ak type. The mapping is many-to-one: several attributes share a value, so the
 * map's values repeat. A get for an attribute that is not listed returns null, as with any
 * HashMap.
 */
package app.core;

import java.util.HashMap;

/**
 * Maps OAuth profile attributes to Scopes.
 */
public final class OAuthScopeMap extends HashMap<OAuthAttribute, com.paypal.android.sdk.ak> {

  /**
   * Every instance refills the same table; because the class extends HashMap, callers can still
   * add, replace or remove entries after construction.
   */
  public OAuthScopeMap() {
    put(OAuthAttribute.openid_connect, com.paypal.android.sdk.ak.OPENID);
    put(OAuthAttribute.oauth_fullname, com.paypal.android.sdk.ak.PROFILE);
    // Personal details such as name, gender, birth date, timezone, locale and language all share
    // PROFILE.
    put(OAuthAttribute.oauth_gender, com.paypal.android.sdk.ak.PROFILE);
    put(OAuthAttribute.oauth_date_of_birth, com.paypal.android.sdk.ak.PROFILE);
    put(OAuthAttribute.oauth_timezone, com.paypal.android.sdk.ak.PROFILE);
    put(OAuthAttribute.oauth_locale, com.paypal.android.sdk.ak.PROFILE);
    put(OAuthAttribute.oauth_language, com.paypal.android.sdk.ak.PROFILE);
    put(OAuthAttribute.oauth_age_range, com.paypal.android.sdk.ak.PAYPAL_ATTRIBUTES);
    put(OAuthAttribute.oauth_account_verified, com.paypal.android.sdk.ak.PAYPAL_ATTRIBUTES);
    put(OAuthAttribute.oauth_account_type, com.paypal.android.sdk.ak.PAYPAL_ATTRIBUTES);
    put(OAuthAttribute.oauth_account_creation_date, com.paypal.android.sdk.ak.PAYPAL_ATTRIBUTES);
    put(OAuthAttribute.oauth_email, com.paypal.android.sdk.ak.EMAIL);
    // All six postal-address parts map to the same ADDRESS value.
    put(OAuthAttribute.oauth_street_address1, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_street_address2, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_city, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_state, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_country, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_zip, com.paypal.android.sdk.ak.ADDRESS);
    put(OAuthAttribute.oauth_phone_number, com.paypal.android.sdk.ak.PHONE);
  }
}
