/*
 * Rebuilds a SignInAccount from a Parcel by reading field headers up to the end offset that the
 * leading header gives, then checking that the position ends there. Field 4 fills the first
 * string, 7 the GoogleSignInAccount and 8 the second string; any other field is skipped. Absent
 * strings stay empty and an absent account stays null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String secondString = "";
        String firstString = "";
        GoogleSignInAccount googleSignInAccount = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, while the full
            // header is still passed to each ParcelReader call.
            int fieldId = (char) header;
            if (fieldId != 4) {
                String value;
                switch (fieldId) {
                    case 7:
                        googleSignInAccount = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                        // Fields other than 8 reassign the previous secondString, so the
                        // assignment after the switch leaves it unchanged.
                        value = secondString;
                        break;
                    case 8:
                        value = ParcelReader.readString(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                        value = secondString;
                        break;
                }
                secondString = value;
            } else {
                firstString = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(firstString, googleSignInAccount, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        // Creates a typed SignInAccount array of the requested size.
        return new SignInAccount[size];
    }
}
