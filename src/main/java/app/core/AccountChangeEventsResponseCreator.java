/*
 * Rebuilds an AccountChangeEventsResponse from a parcel written as one header-framed block of
 * tagged fields. Field 1 is the version int, field 2 is a typed list of AccountChangeEvent, and
 * any other tag is skipped. Parcel uses this Creator both to unmarshal the type and to allocate
 * arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;

import java.util.ArrayList;

public final class AccountChangeEventsResponseCreator
    implements Parcelable.Creator<AccountChangeEventsResponse>
{
  @Override
  public final AccountChangeEventsResponse createFromParcel(Parcel parcel)
  {
    int end = ParcelUtil.readHeader(parcel);
    int version = 0;
    ArrayList events = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The low 16 bits of each field header carry the field id, and the full header is passed on
      // to the helpers that read or skip the field.
      int fieldId = 0xFFFF & header;
      if (fieldId != 1)
      {
        if (fieldId != 2)
          ParcelUtil.skipUnknownField(parcel, header);
        else
          events = ParcelUtil.readTypedList(parcel, header, AccountChangeEvent.CREATOR);
      }
      else
        version = ParcelUtil.readIntField(parcel, header);
    }
    ParcelUtil.finishHeader(parcel, end);
    // A field missing from the parcel keeps its default here, so the response gets version 0 or a
    // null event list.
    return new AccountChangeEventsResponse(version, events);
  }

  @Override
  public final AccountChangeEventsResponse[] newArray(int size)
  {
    return new AccountChangeEventsResponse[size];
  }
}
