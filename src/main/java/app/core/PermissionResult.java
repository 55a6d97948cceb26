package app.core;

/**
 * One permission and whether the user granted it.
 */
public class PermissionResult {
    public final String permission;
    public final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
