package com.torsazo.android.push;

/**
 * State of a push registration or unregistration.
 */
public enum PushUserManager$State {
  /**
   * Online and offline variants exist for both registration and unregistration.
   */
  REGISTER_OFFLINE,

  REGISTER_ONLINE,

  UNREGISTER_OFFLINE,

  UNREGISTER_ONLINE;
}
