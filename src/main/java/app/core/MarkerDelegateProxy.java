package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerDelegateProxy extends RemoteServiceProxy implements MarkerDelegate {

   public MarkerDelegateProxy(IBinder iBinder) {
      // The descriptor must match the remote implementation's interface token.
      super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
   }

   @Override
   public final boolean equalsRemote(MarkerDelegate markerDelegate) throws RemoteException {
      Parcel obtainRequestParcel = obtainRequestParcel();
      ParcelUtils.writeStrongInterface(obtainRequestParcel, markerDelegate);
      // Codes 16 and 17 must match the remote side's transaction numbers.
      Parcel transactAndReadReply = transactAndReadReply(16, obtainRequestParcel);
      boolean readBoolean = ParcelUtils.readBoolean(transactAndReadReply);
      // The reply parcel is recycled only after its value has been read.
      transactAndReadReply.recycle();
      return readBoolean;
   }

   @Override
   public final int getIndex() throws RemoteException {
      Parcel transactAndReadReply = transactAndReadReply(17, obtainRequestParcel());
      int readInt = transactAndReadReply.readInt();
      transactAndReadReply.recycle();
      return readInt;
   }
}
