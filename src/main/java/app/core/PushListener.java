/*
 * Binder interface through which a remote side delivers push message strings; the Stub decodes
 * incoming transactions and passes each message to onMessageReceived on the local implementation.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushListener extends IInterface {

   void onMessageReceived(String message) throws RemoteException;

   abstract class Stub extends Binder implements PushListener {

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code != 1) {
            // 1598968902 is the binder's interface descriptor query.
            if (code == 1598968902) {
               reply.writeString("com.torsazo.android.push.internal.IPushListener");
               return true;
            } else {
               // Any code other than 1 and the descriptor query falls through to Binder's default
               // handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // The descriptor must match before the string is read; writeNoException then marks the
            // reply as a normal completion.
            data.enforceInterface("com.torsazo.android.push.internal.IPushListener");
            this.onMessageReceived(data.readString());
            reply.writeNoException();
            return true;
         }
      }
   }
}
