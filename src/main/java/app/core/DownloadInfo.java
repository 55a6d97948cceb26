/*
 * JSON bean describing one download: its source URL, the path it is saved to, its total and read
 * lengths, and the DownloadService that handles it. All fields are reached through plain getters
 * and setters, with no checks, so any value, including null or a read length above the content
 * length, is stored as given.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class DownloadInfo implements JsonBean {
   private long contentLength;
   private long readLength;
   private String savePath;
   private DownloadService service;
   private String url;

   public long getContentLength() {
      return this.contentLength;
   }

   public long getReadLength() {
      return this.readLength;
   }

   public String getSavePath() {
      return this.savePath;
   }

   public DownloadService getService() {
      return this.service;
   }

   public String getUrl() {
      return this.url;
   }

   public void setContentLength(long contentLength) {
      this.contentLength = contentLength;
   }

   public void setReadLength(long readLength) {
      this.readLength = readLength;
   }

   public void setSavePath(String savePath) {
      this.savePath = savePath;
   }

   public void setService(DownloadService service) {
      this.service = service;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * Lists every field except service.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("DownloadInfo{savePath='");
      builder.append(this.savePath);
      builder.append('\'');
      builder.append(", contentLength=");
      builder.append(this.contentLength);
      builder.append(", readLength=");
      builder.append(this.readLength);
      builder.append(", url='");
      builder.append(this.url);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
