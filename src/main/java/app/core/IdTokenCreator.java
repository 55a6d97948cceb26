/*
 * Rebuilds an IdToken from a parcel written as a series of fields, each with a header. The low 16
 * bits of each header pick the field: 1 is the account type, 2 is the token string, and any other
 * id is skipped. Reading stops at the object end recorded at the start, and a field that is
 * missing stays null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.IdToken;

public final class IdTokenCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readObjectEnd(parcel);
        String idToken = null;
        String accountType = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    accountType = ParcelUtil.readString(parcel, header);
                    break;
                case 2:
                    idToken = ParcelUtil.readString(parcel, header);
                    break;
                default:
                    ParcelUtil.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtil.checkEnd(parcel, end);
        return new IdToken(accountType, idToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IdToken[size];
    }
}
