/*
 * Reads an integer error code from a Parameter; a code of 0 counts as success.
 */
package app.core;

import com.torsazo.speech.sds.Parameter;

public class SdsErrorCodes {
  public static int getErrorCode(Parameter param) {
    return param.getParam("TORSAZO_SDS_ERROR_CODE").asInt();
  }

  public static boolean isSuccess(Parameter param) {
    return getErrorCode(param) == 0;
  }
}
