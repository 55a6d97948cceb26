/*
 * Stand-in for Google Play services' AccountChangeEvent (11.x era; account change events come from
 * a sign-in service that can't be had here). A plain Parcelable record of one change to an
 * account, in the safe-parcel format: 1 version, 2 id, 3 account name, 4 change type, 5 event
 * index, 6 change data.
 */
package com.google.android.gms.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.core.ParcelReader;

public class AccountChangeEvent implements Parcelable {
    public static final Parcelable.Creator<AccountChangeEvent> CREATOR = new Parcelable.Creator<AccountChangeEvent>() {
        @Override
        public AccountChangeEvent createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            int version = 0;
            long id = 0;
            String accountName = null;
            int changeType = 0;
            int eventIndex = 0;
            String changeData = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (ParcelReader.getFieldId(header)) {
                    case 1:
                        version = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        id = ParcelReader.readLong(parcel, header);
                        break;
                    case 3:
                        accountName = ParcelReader.readString(parcel, header);
                        break;
                    case 4:
                        changeType = ParcelReader.readInt(parcel, header);
                        break;
                    case 5:
                        eventIndex = ParcelReader.readInt(parcel, header);
                        break;
                    case 6:
                        changeData = ParcelReader.readString(parcel, header);
                        break;
                    default:
                        ParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new AccountChangeEvent(version, id, accountName, changeType, eventIndex, changeData);
        }

        @Override
        public AccountChangeEvent[] newArray(int size) {
            return new AccountChangeEvent[size];
        }
    };

    public final int version;
    public final long id;
    public final String accountName;
    public final int changeType;
    public final int eventIndex;
    public final String changeData;

    public AccountChangeEvent(int version, long id, String accountName, int changeType, int eventIndex,
            String changeData) {
        this.version = version;
        this.id = id;
        this.accountName = accountName;
        this.changeType = changeType;
        this.eventIndex = eventIndex;
        this.changeData = changeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeLong(out, 2, id);
        SafeParcelWriter.writeString(out, 3, accountName);
        SafeParcelWriter.writeInt(out, 4, changeType);
        SafeParcelWriter.writeInt(out, 5, eventIndex);
        SafeParcelWriter.writeString(out, 6, changeData);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
