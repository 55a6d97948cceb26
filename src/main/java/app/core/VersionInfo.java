package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The update service's answer to an app version check: whether a newer version is offered, its
 * name, its notes and whether the upgrade is forced.
 */
public class VersionInfo implements JsonBean {
    public boolean visible;
    public String newVersion;
    public String releaseNote;
    public boolean forceUpgrade;
}
