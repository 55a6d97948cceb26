/*
 * Holds listener registries and path strings shared across the package. Message and data listeners
 * are kept in maps keyed by string, and node listeners in a list. All three are static finals
 * backed by Hashtable and Vector, so each single add, get or remove is synchronized, but iterating
 * needs outside locking.
 */
package com.torsazo.android.common;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.core.DataApi;
import app.core.MessageApi;
import app.core.NodeApi;

public class MmsHost {

  /**
   * Hashtable throws NullPointerException on a null key or a null listener.
   */
  public static final Map<String, MessageApi.MessageListener> messageListeners =
      new Hashtable<>();

  public static final Map<String, DataApi.DataListener> dataListeners =
      new Hashtable<>();

  public static final List<NodeApi.NodeListener> nodeListeners =
      new Vector<>();

  public static class Location {
    public static final String LOCATION = "/mms/location";
    /**
     * Sub-paths append to the base path, so SET_LOCATION is "/mms/location/set".
     */
    public static final String SET_LOCATION = LOCATION + "/set";
  }

  public static class Push {
    public static final String PUSH = "/mms/push";
    public static final String PUSH_FORWARD_REQ = PUSH + "/forward_req";
    public static final String PUSH_FORWARD_ACK = PUSH + "/forward_ack";
    public static final String SET_PHONE_VERSION_INFO = PUSH + "/set_phone_version_info";
    public static final String SET_WEAR_VERSION_INFO = PUSH + "/set_wear_version_info";
  }

}
