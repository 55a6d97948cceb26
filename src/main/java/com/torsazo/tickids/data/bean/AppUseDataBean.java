/*
 * Gson-mapped record of one app's usage: uniqueId travels under the JSON key unique_id, alongside
 * a numeric count, a name and an icon string, and toString prints all four fields.
 */
package com.torsazo.tickids.data.bean;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AppUseDataBean implements JsonBean, Serializable {
  @SerializedName("unique_id")
  public String uniqueId;

  public int number;

  public String name;

  public String icon;

  @Override
  public String toString() {
    return "AppUseDataBean{" +
            "uniqueId='" + uniqueId + '\'' +
            ", number=" + number +
            ", name='" + name + '\'' +
            ", icon='" + icon + '\'' +
            '}';
  }
}
