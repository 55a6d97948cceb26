package app.core;

import androidx.core.content.ContextCompat;

/**
 * AndroidX's ContextCompat (checkSelfPermission …) under the name the code uses.
 */
public class PermissionCheck extends ContextCompat {
    protected PermissionCheck() {
    }
}
