/*
 * Declares a Binder callback interface, built on android.os.IInterface, through which another
 * party delivers wearable results and events with one argument per call. Every method may throw
 * RemoteException, since calls may cross a process boundary. Most arguments are response objects
 * from the wearable internal package; onStatus carries only a Status and onDataChanged a
 * DataHolder. The interface fixes only the signatures; which calls arrive, and in what order, is
 * decided by the caller on the other side.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzbn;
import com.google.android.gms.wearable.internal.zzbp;
import com.google.android.gms.wearable.internal.zzbt;
import com.google.android.gms.wearable.internal.zzdg;
import com.google.android.gms.wearable.internal.zzdi;
import com.google.android.gms.wearable.internal.zzdk;
import com.google.android.gms.wearable.internal.zzdm;
import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzdv;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzdy;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzec;
import com.google.android.gms.wearable.internal.zzee;
import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzfq;
import com.google.android.gms.wearable.internal.zzfu;
import com.google.android.gms.wearable.internal.zzfy;
import com.google.android.gms.wearable.internal.zzga;
import com.google.android.gms.wearable.internal.zzge;

public interface WearableCallbacks extends IInterface {

  void onStatus(Status status) throws RemoteException;

  /**
   * Shares its argument type with onPeerConnected, so an implementation can tell the two apart
   * only by which method was called.
   */
  void onConnectedNodes(zzbt response) throws RemoteException;

  void onDataItemChanged(zzdk response) throws RemoteException;

  void onMessageReceived(zzec response) throws RemoteException;

  void onPeerConnected(zzbt response) throws RemoteException;

  void onPeerDisconnected(zzge response) throws RemoteException;

  void onConnectionChanged(zzdt response) throws RemoteException;

  void onDeviceStatus(zzdw response) throws RemoteException;

  void onDataChanged(DataHolder dataHolder) throws RemoteException;

  void onChannelEvent(zzdv response) throws RemoteException;

  void onFileReceived(zzea response) throws RemoteException;

  void onRequestResult(zzfq response) throws RemoteException;

  void onDataItemDeleted(zzdi response) throws RemoteException;

  void onMessageSent(zzee response) throws RemoteException;

  void onAccountChanged(zzbn response) throws RemoteException;

  void onChannelChanged(zzdo response) throws RemoteException;

  void onEntityUpdate(zzdy response) throws RemoteException;

  void onStatusUpdate(zzfu response) throws RemoteException;

  void onCapabilityChanged(zzf response) throws RemoteException;

  void onNodeListed(zzdr response) throws RemoteException;

  void onSubscription(zzfy response) throws RemoteException;

  void onCapabilityList(zzbp response) throws RemoteException;

  void onNodeChanged(zzga response) throws RemoteException;

  void onEventReceived(zzdm response) throws RemoteException;

  void onNodeInfo(zzeg response) throws RemoteException;

  void onAppInstalled(zzdg response) throws RemoteException;
}
