package app.core;

import java.util.Collections;
import java.util.Set;

/**
 * A monitor with no request managers. It always returns the immutable empty set.
 */
public final class EmptySetProvider implements ConnectivityMonitor {
    @Override
    public Set<BaseRequestManager> getRequestManagers() {
        return Collections.emptySet();
    }
}
