/*
 * Client-side proxy that forwards marker comparison and index queries over a binder to a remote
 * marker delegate, using one transaction code per call.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerDelegateProxy extends RemoteServiceProxy implements MarkerDelegate {

   public MarkerDelegateProxy(IBinder remote) {
      super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
   }

   @Override
   public final boolean equalsRemote(MarkerDelegate other) throws RemoteException {
      Parcel data = obtainRequestParcel();
      ParcelUtils.writeStrongInterface(data, other);
      Parcel reply = transactAndReadReply(16, data);
      boolean equal = ParcelUtils.readBoolean(reply);
      // Recycled only after the boolean has been read, because a recycled parcel must not be read
      // again.
      reply.recycle();
      return equal;
   }

   @Override
   public final int getIndex() throws RemoteException {
      Parcel reply = transactAndReadReply(17, obtainRequestParcel());
      int index = reply.readInt();
      reply.recycle();
      return index;
   }
}
