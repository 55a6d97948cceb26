/*
 * One SMS entry for a kid, stored as a row of the sms table and passed as a Parcelable. The
 * six-argument constructor fills every field except formatDate, which stays null until it is set,
 * while parceling carries all seven fields.
 */
package com.torsazo.tickids.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

public class SmsBean implements JsonBean, Parcelable {
  public int id;
  public String kidsId;
  public String mobile;
  public String content;
  public long date;
  public boolean read;

  /**
   * Stored and parceled like the other fields, but only the Parcel constructor sets it.
   */
  public String formatDate;

  public SmsBean() {

  }

  public SmsBean(int id, String mobile, String content, long date, boolean read, String kidsId) {
    this.id = id;
    this.mobile = mobile;
    this.content = content;
    this.date = date;
    this.read = read;
    this.kidsId = kidsId;
  }

  public long getDate() {
    return date;
  }

  public String getMobile() {
    return mobile;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "SmsBean{" +
        "id=" + id +
        ", kidsId='" + kidsId + '\'' +
        ", mobile='" + mobile + '\'' +
        ", content='" + content + '\'' +
        ", date=" + date +
        ", read=" + read +
        ", formatDate='" + formatDate + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.kidsId);
    dest.writeString(this.mobile);
    dest.writeString(this.content);
    dest.writeLong(this.date);
    // Written as a single byte, 1 for true and 0 for false; the reader treats any nonzero byte as
    // true.
    dest.writeByte(this.read ? (byte) 1 : (byte) 0);
    dest.writeString(this.formatDate);
  }

  /**
   * Reads id, kidsId, mobile, content, date, read, formatDate in the same order writeToParcel
   * wrote them.
   */
  public SmsBean(Parcel in) {
    this.id = in.readInt();
    this.kidsId = in.readString();
    this.mobile = in.readString();
    this.content = in.readString();
    this.date = in.readLong();
    this.read = in.readByte() != 0;
    this.formatDate = in.readString();
  }

  public static final Creator<SmsBean> CREATOR = new Creator<SmsBean>() {
    @Override
    public SmsBean createFromParcel(Parcel source) {
      return new SmsBean(source);
    }

    @Override
    public SmsBean[] newArray(int size) {
      return new SmsBean[size];
    }
  };
}
