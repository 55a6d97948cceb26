/*
 * Holds one child's profile in public fields and moves it between Android components in a Parcel;
 * the class is also marked as a JSON bean. writeToParcel and the Parcel constructor must handle
 * the same twelve fields in the same order, because a Parcel stores values by position and not by
 * name. CREATOR is the entry point Android uses to rebuild single instances and arrays.
 */
package com.torsazo.tickids.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

public class ChildInfo implements JsonBean, Parcelable {
  /**
   * Must stay public, static and named CREATOR, because the Parcelable machinery looks it up by
   * that name.
   */
  public static final Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {
    @Override
    public ChildInfo createFromParcel(Parcel source) {
      return new ChildInfo(source);
    }

    @Override
    public ChildInfo[] newArray(int size) {
      return new ChildInfo[size];
    }
  };
  public String wwid;
  public String kids_id;
  public String avatar;
  public String nickname;
  public int gender;
  public String phone;
  public String birth;
  public String grade;
  /**
   * Defaults of 9 and 20 only hold for the no-arg constructor; the other two constructors
   * overwrite both values.
   */
  public int height = 9;
  public int weight = 20;
  @Deprecated
  public String accid;
  public String tencentId;


  public ChildInfo() {

  }

  /**
   * tencentId is not a parameter here, so it stays null on objects built this way.
   */
  public ChildInfo(String wwid, String kids_id, String avatar, String nickname, int gender, String phone, String birth, String grade, int height, int weight, String accid) {
    this.wwid = wwid;
    this.kids_id = kids_id;
    this.avatar = avatar;
    this.nickname = nickname;
    this.gender = gender;
    this.phone = phone;
    this.birth = birth;
    this.grade = grade;
    this.height = height;
    this.weight = weight;
    this.accid = accid;
  }

  @Override
  public String toString() {
    // Null fields print as the text null; phone and both ids are included in the output.
    return "ChildInfo{" +
        "wwid='" + wwid + '\'' +
        ", kids_id='" + kids_id + '\'' +
        ", avatar='" + avatar + '\'' +
        ", nickname='" + nickname + '\'' +
        ", gender=" + gender +
        ", phone='" + phone + '\'' +
        ", birth='" + birth + '\'' +
        ", grade='" + grade + '\'' +
        ", height=" + height +
        ", weight=" + weight +
        ", accid='" + accid + '\'' +
        ", tencentId='" + tencentId + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    // 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order here is the wire format; adding, removing or reordering a field needs the same change
    // in the Parcel constructor.
    dest.writeString(this.wwid);
    dest.writeString(this.kids_id);
    dest.writeString(this.avatar);
    dest.writeString(this.nickname);
    dest.writeInt(this.gender);
    dest.writeString(this.phone);
    dest.writeString(this.birth);
    dest.writeString(this.grade);
    dest.writeInt(this.height);
    dest.writeInt(this.weight);
    dest.writeString(this.accid);
    dest.writeString(this.tencentId);
  }

  /**
   * Reads in exactly the order written; a single mismatch would shift every later value into the
   * wrong field.
   */
  public ChildInfo(Parcel in) {
    this.wwid = in.readString();
    this.kids_id = in.readString();
    this.avatar = in.readString();
    this.nickname = in.readString();
    this.gender = in.readInt();
    this.phone = in.readString();
    this.birth = in.readString();
    this.grade = in.readString();
    this.height = in.readInt();
    this.weight = in.readInt();
    this.accid = in.readString();
    this.tencentId = in.readString();
  }
}
