/*
 * Gson-mapped upload payload holding a kid's id, a name and a list of ApplicationBean entries;
 * kidsId is read and written under the JSON key kids_id.
 */
package com.torsazo.tickids.data.bean;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AppControlUploadBean implements JsonBean, Serializable {
  @SerializedName("kids_id")
  public String kidsId;

  public String name;

  public List<ApplicationBean> applications;

}
