/*
 * A JSON bean for one location fix: coordinates, address parts, motion data and the source type.
 * fromProto builds a new Point from a protobuf point field by field and maps the protobuf movement
 * state to the local MovementState by enum number. getPostureText, MovementState.parseForString
 * and describeType turn the stored codes into localized strings read from resources. None of these
 * methods touch shared state beyond the Point that fromProto returns.
 */
package com.torsazo.tickids.map;

import android.content.Context;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.NezhaLocationProto;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.StringIds;

public class Point implements JsonBean {

  // 纬度
  public double lat;
  // 经度
  public double lng;

  public boolean userReq;

  public long timestamp;
  public long timeCost;
  // "gps", "ll", "wf" or "cl"
  public String type;
  public String indoorId;
  public float accuracy;
  // 楼层
  public String floor;
  // 位置描述
  public String locationDescribe;

  // 国家
  public String country;
  // 省
  public String province;
  // 城市
  public String city;
  // 街道
  public String street;
  // 地址
  public String address;
  public List<String> poiList;
  // 方向
  public float direction;
  // 速度
  public float speed;
  public int userIndoorState;
  public int posture; // 姿态


  /**
   * Local copy of the movement states. fromProto can produce INDOOR, OUTDOOR_STEP,
   * OUTDOOR_STAND_BY, OUTDOOR_HIGH_SPEED_RAIL, OUTDOOR_IN_CAR and DEFAULT, but never
   * OUTDOOR_DEFAULT.
   */
  public enum MovementState {
    DEFAULT,
    OUTDOOR_DEFAULT,
    OUTDOOR_IN_CAR,
    OUTDOOR_HIGH_SPEED_RAIL,
    OUTDOOR_STAND_BY,
    OUTDOOR_STEP,
    INDOOR;

    /**
     * Returns null when there is no application context. DEFAULT, OUTDOOR_DEFAULT and INDOOR have
     * no case of their own, so they keep the default movement wording that resId starts with.
     */
    public String parseForString() {
      Context context = AppContext.getContext();
      if (context == null) {
        return null;
      }
      int resId = StringIds.movementDefault;
      switch (this) {
        case OUTDOOR_STAND_BY:
          resId = StringIds.movementStandBy;
          break;
        case OUTDOOR_STEP:
          resId = StringIds.movementStep;
          break;
        case OUTDOOR_IN_CAR:
          resId = StringIds.movementInCar;
          break;
        case OUTDOOR_HIGH_SPEED_RAIL:
          resId = StringIds.movementHighSpeedRail;
          break;
      }
      if (resId != -1) {
        return context.getResources().getString(resId);
      }

      return null;
    }
  }

  public MovementState movementState;

  /**
   * Maps posture codes to wording: -1 and 0 give the default text, 1 gives stand-by and 2 gives
   * step. Any other code leaves resId at -1 and returns null; for example, posture 3 gives null.
   */
  public String getPostureText() {
    Context context = AppContext.getContext();
    if (context == null) {
      return null;
    }
    int resId = -1;
    switch (posture) {
      case -1:
      case 0:
        resId = StringIds.movementDefault;
        break;
      case 1:
        resId = StringIds.movementStandBy;
        break;
      case 2:
        resId = StringIds.movementStep;
        break;
    }

    if (resId != -1) {
      return context.getResources().getString(resId);
    }

    return null;
  }

  /**
   * A null input gives null. street and posture are never set here, so they stay null and 0 on the
   * result.
   */
  public static Point fromProto(NezhaLocationProto.Point point) {
    if (point == null) {
      return null;
    }

    Point m = new Point();
    m.lat = point.getLat();
    m.lng = point.getLng();

    m.country = point.getCountry();
    m.province = point.getProvince();
    m.city = point.getCity();
    m.address = point.getAddress();

    // The elements are copied into a new ArrayList, so the Point owns a list it can change without
    // affecting the proto.
    List<String> poiList = point.getPoiListList();
    if (poiList != null) {
      m.poiList = new ArrayList<>();
      m.poiList.addAll(poiList);
    }
    m.floor = point.getFloor();
    m.direction = point.getDirection();
    m.speed = point.getSpeed();
    m.locationDescribe = point.getLocationDescribe();
    m.userIndoorState = point.getUserIndoorState();

    m.timestamp = point.getTimestamp();
    m.indoorId = point.getIndoorId();
    m.type = point.getType();
    m.accuracy = point.getAccuracy();
    m.userReq = point.getUserReq();
    m.timeCost = point.getTimeCost();

    // States are matched by their protobuf numbers. Any number not listed, including values the
    // enum does not recognize, falls through to DEFAULT.
    NezhaLocationProto.MovementState movementState = point.getMovementState();
    if (movementState != null) {
      int mvs = movementState.getNumber();
      if (mvs == NezhaLocationProto.MovementState.INDOOR.getNumber()) {
        m.movementState = MovementState.INDOOR;
      } else if (mvs == NezhaLocationProto.MovementState.OUTDOOR_STEP.getNumber()) {
        m.movementState = MovementState.OUTDOOR_STEP;
      } else if (mvs == NezhaLocationProto.MovementState.OUTDOOR_STAND_BY.getNumber()) {
        m.movementState = MovementState.OUTDOOR_STAND_BY;
      } else if (mvs == NezhaLocationProto.MovementState.OUTDOOR_HIGH_SPEED_RAIL.getNumber()) {
        m.movementState = MovementState.OUTDOOR_HIGH_SPEED_RAIL;
      } else if (mvs == NezhaLocationProto.MovementState.OUTDOOR_IN_CAR.getNumber()) {
        m.movementState = MovementState.OUTDOOR_IN_CAR;
      } else {
        m.movementState = MovementState.DEFAULT;
      }
    }

    return m;
  }

  /**
   * A null context returns null. A null point or a null type gives the "other" wording. "gps" and
   * "ll" share the GPS wording, "wf" maps to Wi-Fi and "cl" maps to cell. For example, type "wf"
   * gives the Wi-Fi string and type "xyz" gives the "other" string.
   */
  public static String describeType(Context context, Point point) {
    if (context == null) {
      return null;
    }
    if (point == null || point.type == null) {
      return context.getString(StringIds.locationTypeOther);
    }
    String typeWording;

    if ("gps".equals(point.type) || "ll".equals(point.type)) {
      typeWording = context.getString(StringIds.locationTypeGps);
    } else if ("wf".equals(point.type)) {
      typeWording = context.getString(StringIds.locationTypeWifi);
    } else if ("cl".equals(point.type)) {
      typeWording = context.getString(StringIds.locationTypeCell);
    } else {
      typeWording = context.getString(StringIds.locationTypeOther);
    }

    return typeWording;
  }
}
