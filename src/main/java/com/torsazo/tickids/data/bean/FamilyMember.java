/*
 * Carries one family member's details, built either from a FamilyProto.FamilyMember message or
 * from a Parcel, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR is the hook Android uses to rebuild
 * instances.
 */
package com.torsazo.tickids.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.FamilyProto;

public class FamilyMember implements JsonBean, Parcelable {
  public String kidsId;
  public String wwid;
  public String avatar;
  public String phone;
  public String relation;
  public int privilegeType;
  public String accid;

  public FamilyMember(FamilyProto.FamilyMember member) {
    wwid = member.getWwid();
    kidsId = member.getKidsId();
    accid = member.getAccid();
    avatar = member.getAvatar();
    phone = member.getPhone();
    relation = member.getRelation();
    // Takes the enum's numeric value rather than the enum itself, so privilegeType holds an int
    // that can also carry values the enum does not name.
    privilegeType = member.getPrivilegeTypeValue();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "FamilyMember{" +
        "wwid='" + wwid + '\'' +
        ", kidsId='" + kidsId + '\'' +
        ", avatar='" + avatar + '\'' +
        ", phone='" + phone + '\'' +
        ", relation='" + relation + '\'' +
        ", privilegeType=" + privilegeType +
        ", accid='" + accid + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here is wwid, kidsId, avatar, phone, relation, privilegeType, accid, which is not
    // the declaration order. The Parcel constructor reads in exactly this sequence, and any
    // mismatch shifts every later field.
    dest.writeString(this.wwid);
    dest.writeString(this.kidsId);
    dest.writeString(this.avatar);
    dest.writeString(this.phone);
    dest.writeString(this.relation);
    dest.writeInt(this.privilegeType);
    dest.writeString(this.accid);
  }

  public FamilyMember(Parcel in) {
    this.wwid = in.readString();
    this.kidsId = in.readString();
    this.avatar = in.readString();
    this.phone = in.readString();
    this.relation = in.readString();
    this.privilegeType = in.readInt();
    this.accid = in.readString();
  }

  public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
    @Override
    public FamilyMember createFromParcel(Parcel source) {
      return new FamilyMember(source);
    }

    @Override
    public FamilyMember[] newArray(int size) {
      return new FamilyMember[size];
    }
  };
}
