/*
 * Holds an update-check reply parsed from JSON and lets it be passed between Android components as
 * a Parcel. The JSONField annotations map snake_case keys such as force_update onto the camelCase
 * fields. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel is read back by position. CREATOR is what Android uses to rebuild the object.
 */
package com.torsazo.companion.ota;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torsazo.android.common.json.JsonBean;

public class UpdateResponse implements JsonBean, Parcelable {

  public String compatibility;
  public boolean valid;
  public String app;
  public boolean enabled;
  @JSONField(name = "diff_from") public String diffFrom;
  @JSONField(name = "upload_status") public String uploadStatus;
  public int counter;
  public String changeLog;
  public int number;
  public String url;
  public String version;
  public long size;
  @JSONField(name = "force_update") public boolean forceUpdate;
  public String description;
  public String md5;
  @JSONField(name = "create_at") public String createAt;
  public String channel;

  /**
   * Lets the bean be created empty and then filled field by field, as JSON parsing does.
   */
  public UpdateResponse() {
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Booleans go in as one byte each, 1 for true and 0 for false. Any new field must be added both
   * here and in the Parcel constructor, at the same position.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.compatibility);
    dest.writeByte(valid ? (byte) 1 : (byte) 0);
    dest.writeString(this.app);
    dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    dest.writeString(this.diffFrom);
    dest.writeString(this.uploadStatus);
    dest.writeInt(this.counter);
    dest.writeString(this.changeLog);
    dest.writeInt(this.number);
    dest.writeString(this.url);
    dest.writeString(this.version);
    dest.writeLong(this.size);
    dest.writeByte(forceUpdate ? (byte) 1 : (byte) 0);
    dest.writeString(this.description);
    dest.writeString(this.md5);
    dest.writeString(this.createAt);
    dest.writeString(this.channel);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Any byte other than 0 reads back
   * as true.
   */
  public UpdateResponse(Parcel in) {
    this.compatibility = in.readString();
    this.valid = in.readByte() != 0;
    this.app = in.readString();
    this.enabled = in.readByte() != 0;
    this.diffFrom = in.readString();
    this.uploadStatus = in.readString();
    this.counter = in.readInt();
    this.changeLog = in.readString();
    this.number = in.readInt();
    this.url = in.readString();
    this.version = in.readString();
    this.size = in.readLong();
    this.forceUpdate = in.readByte() != 0;
    this.description = in.readString();
    this.md5 = in.readString();
    this.createAt = in.readString();
    this.channel = in.readString();
  }

  public static final Parcelable.Creator<UpdateResponse> CREATOR = new Parcelable.Creator<UpdateResponse>() {
    @Override public UpdateResponse createFromParcel(Parcel source) {
      return new UpdateResponse(source);
    }

    @Override public UpdateResponse[] newArray(int size) {
      return new UpdateResponse[size];
    }
  };
}
