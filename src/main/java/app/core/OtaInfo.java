package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The newest watch firmware the update service offers: build number, readable version, size in
 * bytes, notes and where to fetch it.
 */
public class OtaInfo implements JsonBean {
    public long number;
    public String version;
    public long size;
    public String changelog;
    public String url;
    public String md5;
}
