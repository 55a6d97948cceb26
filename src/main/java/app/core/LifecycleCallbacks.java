/*
 * Contract for receiving create, pause, resume and destroy events, with the saved state passed to
 * onCreate.
 */
package app.core;

import android.os.Bundle;

public interface LifecycleCallbacks {

    void onCreate(Bundle bundle);

    void onDestroy();

    void onPause();

    void onResume();
}
