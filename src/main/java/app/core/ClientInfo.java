/*
 * JSON bean with client version and type defaulting to "android".
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class ClientInfo implements JsonBean {

  public String version;
  public String type = "android";
}
