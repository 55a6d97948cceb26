/*
 * Gson-mapped app entry with a name, an id under unique_id, and a nested SwitchBean whose two
 * flags come from the JSON object switch.
 */
package com.torsazo.tickids.data.bean;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ApplicationBean implements JsonBean, Serializable {

  public String name;

  @SerializedName("unique_id")
  public String uniqueId;

  @SerializedName("switch")
  public SwitchBean switchX;

  public static class SwitchBean implements JsonBean, Serializable {
    public boolean access;

    @SerializedName("data_upload")
    public boolean dataUpload;

    @Override
    public String toString() {
      return "SwitchBean{" +
              "access=" + access +
              ", dataUpload=" + dataUpload +
              '}';
    }
  }

  @Override
  public String toString() {
    return "ApplicationBean{" +
            "name='" + name + '\'' +
            ", uniqueId='" + uniqueId + '\'' +
            ", switchX=" + switchX +
            '}';
  }
}
