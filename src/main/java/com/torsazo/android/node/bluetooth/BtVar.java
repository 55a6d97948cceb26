/*
 * Shared constants for the Bluetooth transfer code: the log tag, four fixed service UUIDs, and the
 * secure socket roles that pair a peer platform with this side's role.
 */
package com.torsazo.android.node.bluetooth;

import com.torsazo.wear.util.LogUtils;

import java.util.UUID;

public class BtVar {

  public static final String LOG_TAG = LogUtils.makeLogTag("BtTransferService");

  public static final UUID SERVICE_UUID_ONE =
      UUID.fromString("58724AF1-54FA-9D9E-E9F0-5FE143DBD517");
  public static final UUID SERVICE_UUID_TWO =
      UUID.fromString("7903EA8C-1C2A-9350-092A-47FD746ADD9C");

  public static final UUID SERVICE_UUID_THREE =
      UUID.fromString("00000000-DECA-FADE-DECA-DEAFDECACAFF");
  public static final UUID SERVICE_UUID_FOUR =
      UUID.fromString("00000000-DECA-FADE-DECA-DEAFDECACAFE");

  /**
   * Each value names the peer's platform, Android or iOS, and whether this side listens as server
   * or connects as client.
   */
  public enum BtSocketType {
    SECURE_ANDROID_SERVER, SECURE_ANDROID_CLIENT,
    SECURE_IOS_SERVER, SECURE_IOS_CLIENT
  }
}
