/*
 * Binder stub that receives sign-in callbacks under the ISignInCallbacks descriptor and turns each
 * incoming transaction into one abstract callback. onTransact gives handleCommonTransaction the
 * first chance. It then reads the arguments for codes 3, 4, 6, 7 and 8 and writes an empty
 * no-exception reply.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzcym;
import com.google.android.gms.internal.zzcyw;

public abstract class SignInCallbacksStub extends BinderBase implements SignInCallbacks {
    public SignInCallbacksStub() {
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (handleCommonTransaction(code, data, reply, flags)) {
            return true;
        }
        if (code != 3) {
            if (code != 4) {
                if (code != 6) {
                    if (code != 7) {
                        if (code != 8) {
                            // Unknown codes return false, so the transaction is reported as not
                            // handled.
                            return false;
                        }
                        onSignInResponse(ParcelReader.read(data, zzcyw.CREATOR));
                    } else {
                        // Parcel reads go in order, so the Status must be read before the account.
                        onAccountSaved(ParcelReader.read(data, Status.CREATOR), ParcelReader.read(data, GoogleSignInAccount.CREATOR));
                    }
                } else {
                    onConsentRecorded(ParcelReader.read(data, Status.CREATOR));
                }
            } else {
                onAuthAccountStatus(ParcelReader.read(data, Status.CREATOR));
            }
        } else {
            onAuthAccountResult(ParcelReader.read(data, ConnectionResult.CREATOR), ParcelReader.read(data, zzcym.CREATOR));
        }
        reply.writeNoException();
        return true;
    }
}
