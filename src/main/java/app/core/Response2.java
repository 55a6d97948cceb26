/*
 * Gson-mapped server reply carrying an error code and message, a status string and an optional
 * result holding a confirmation code.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class Response2 {
   @SerializedName("err_code")
   public int errCode;
   @SerializedName("err_msg")
   public String errMsg;
   @SerializedName("result")
   public Response2.Result2 result;
   @SerializedName("status")
   public String status;

   /**
    * A missing result gives -1, which isConfirmed treats as not confirmed.
    */
   public final int getConfirmedCode() {
      int code;
      if (this.result == null) {
         code = -1;
      } else {
         code = this.result.isConfirmed;
      }

      return code;
   }

   public boolean isConfirmed() {
      boolean confirmed;
      // Only a code of 0 counts as confirmed.
      if (this.getConfirmedCode() == 0) {
         confirmed = true;
      } else {
         confirmed = false;
      }

      return confirmed;
   }

   public boolean isSuccess() {
      // Exact, case-sensitive match; a null status gives false.
      return "success".equals(this.status);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Response{errCode=");
      builder.append(this.errCode);
      builder.append(", errMsg='");
      builder.append(this.errMsg);
      builder.append('\'');
      builder.append(", status='");
      builder.append(this.status);
      builder.append('\'');
      builder.append(", is_confirmed='");
      builder.append(this.getConfirmedCode());
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }

   public static class Result2 {
      @SerializedName("is_confirmed")
      public int isConfirmed;
   }
}
