/*
 * JSON bean for an app's release listing: app and channel plus a list of VersionInfo records, each
 * with download fields such as url, md5 and size, descriptive text, and enable, test and
 * force-update flags.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

import java.util.List;

public class UpgradeInfo implements JsonBean {
  public String app;
  public String channel;
  public List<VersionInfo> versions;

  public static class VersionInfo implements JsonBean {
    public String changelog;
    public String description;
    public String difUpgradeFrom;
    public String md5;
    public String name;
    public String remark;
    public String url;
    public long size;
    public long number;

    public String compatibility;
    public String createDateStr;
    public String id;
    public String ossPath;
    public String testUserIds;
    public boolean enable;
    public boolean enableTest;
    public boolean forceUpdate;
    public int upgradeScale;
    public boolean valid;
    public long createdDate;
    public long downloadCount;
  }
}
