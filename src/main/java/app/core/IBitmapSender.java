/*
 * Binder IInterface with one call that sends a Bitmap and returns a RemoteObjectWrapper.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBitmapSender extends IInterface {
	RemoteObjectWrapper sendBitmap(Bitmap bitmap) throws RemoteException;
}
