/*
 * Identifies a notification by package, id, tag and key, and compares two such identities.
 */
package com.torsazo.stream;

public class NotiKey {

    public String pkg;
    public int id;
    public String tag;
    public String key;

    public NotiKey(String pkg, int id, String tag, String key) {
        this.pkg = pkg;
        this.id = id;
        this.tag = tag;
        this.key = key;
    }

    public boolean isSameNotification(NotiKey mKey) {
        if (pkg != null) {
            if (!pkg.equals(mKey.pkg)) {
                return false;
            }
        }
        // A non-null key decides alone; otherwise id and tag must match, and two null tags count
        // as equal.
        if (key != null) {
            return key.equals(mKey.key);
        } else {
            return id == mKey.id && (tag == null ? mKey.tag == null : tag.equals(mKey.tag));
        }
    }
}
