/*
 * One notification message, stored as a row of the message table and passed between components as
 * a Parcelable. isHandle and isRead are ints to match their INTEGER NOT NULL columns, and
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.torsazo.tickids.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

public class MessageBean implements JsonBean, Parcelable {
  public int id;
  public String kidsId;
  public long timestamp;

  public String path;
  public String payload;
  public String title;
  public String description;
  public int isHandle;
  public String msgId;

  public int isRead;

  public String point;

  /**
   * Only the value 1 counts as handled; 0, which is the column default, and any other number give
   * false.
   */
  public boolean isHandled() {
    return isHandle == 1;
  }

  /**
   * Leaves ints at 0 and strings null so the fields can be filled one at a time.
   */
  public MessageBean() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "MessageBean{" +
        "id=" + id +
        ", kidsId='" + kidsId + '\'' +
        ", timestamp=" + timestamp +
        ", path='" + path + '\'' +
        ", payload='" + payload + '\'' +
        ", title='" + title + '\'' +
        ", description='" + description + '\'' +
        ", isHandle='" + isHandle + '\'' +
        ", msgId='" + msgId + '\'' +
        ", isRead='" + isRead + '\'' +
        ", point='" + point + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel order is id, kidsId, timestamp, path, payload, title, description, isHandle, msgId,
    // isRead, point; the Parcel constructor must read the same sequence, with timestamp as a long.
    dest.writeInt(this.id);
    dest.writeString(this.kidsId);
    dest.writeLong(this.timestamp);
    dest.writeString(this.path);
    dest.writeString(this.payload);
    dest.writeString(this.title);
    dest.writeString(this.description);
    dest.writeInt(this.isHandle);
    dest.writeString(this.msgId);
    dest.writeInt(this.isRead);
    dest.writeString(this.point);
  }

  public MessageBean(Parcel in) {
    this.id = in.readInt();
    this.kidsId = in.readString();
    this.timestamp = in.readLong();
    this.path = in.readString();
    this.payload = in.readString();
    this.title = in.readString();
    this.description = in.readString();
    this.isHandle = in.readInt();
    this.msgId = in.readString();
    this.isRead = in.readInt();
    this.point = in.readString();
  }

  public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
    @Override
    public MessageBean createFromParcel(Parcel source) {
      return new MessageBean(source);
    }

    @Override
    public MessageBean[] newArray(int size) {
      return new MessageBean[size];
    }
  };
}
