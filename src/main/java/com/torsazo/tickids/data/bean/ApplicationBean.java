package com.torsazo.tickids.data.bean;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import app.core.JsonName;

/**
 * This holds one app's control settings. The JSON key "unique_id" maps to uniqueId.
 */
public class ApplicationBean implements JsonBean, Serializable {

  public String name;

  @JsonName("unique_id")
  public String uniqueId;

  /**
   * The JSON key is "switch", which is a Java keyword, so the field needs a different name and the
   * annotation.
   */
  @JsonName("switch")
  public SwitchBean switchX;

  /**
   * These are the per-app flags. dataUpload maps to the JSON key "data_upload".
   */
  public static class SwitchBean implements JsonBean, Serializable {
    public boolean access;

    @JsonName("data_upload")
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
