/*
 * Defers a call to AppService.handleServiceComponent with the given component name, for whichever
 * executor or handler runs it.
 */
package app.core;

import android.content.ComponentName;

public final class ServiceStartRunnable implements Runnable {
    public ComponentName componentName;
    public AppServiceConnection owner;

    public ServiceStartRunnable(AppServiceConnection owner, ComponentName componentName) {
        this.owner = owner;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        // owner.service is read when run executes, not when the runnable is built.
        AppService.handleServiceComponent(this.owner.service, this.componentName);
    }
}
