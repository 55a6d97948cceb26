/*
 * Sets the installed version code to 41 and publishes release 42 on UpdateServer. It then fires
 * the drawer's update check on MainActivity and waits for the update prompt. The loop sleeps,
 * idles the main looper and pulls started intents for up to 100 rounds of 50 ms, keeping only one
 * that targets PushAdActivity. The prompt's type extra and the version and change log that
 * PushAdActivity shows confirm the release reached it.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.torsazo.companion.ota.standin.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class UpdatePromptTest {
    /**
     * The application whose package info the test edits and whose started activities it reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The drawer's update check finds a newer release on the update server and prompts for it. */
    @Test
    public void drawerUpdateCheckPromptsForANewerRelease() throws Exception {
        // 41 is one below the published number 42, so the release is newer by its number.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(41);
        UpdateServer.start();
        JsonObject release = new JsonObject();
        release.addProperty("app", "YOUR_APP_ID");
        release.addProperty("channel", "");
        release.addProperty("number", 42);
        release.addProperty("version", "4.2.0");
        release.addProperty("url", "https://downloads.example/companion-4.2.0.apk");
        release.addProperty("size", 1048576);
        release.addProperty("md5", "0123456789abcdef0123456789abcdef");
        release.addProperty("changeLog", "Faster sync");
        // Published before the home opens, so the release is there when the check asks.
        UpdateServer.get().publish(release);

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Fires the check_update item as if tapped, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.check_update, 0);
        Intent prompt = null;
        for (int i = 0; i < 100 && prompt == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            prompt = shadowOf(app).getNextStartedActivity();
            // Pulling an intent consumes it, so any started activity other than PushAdActivity is
            // dropped and the wait goes on.
            if (prompt != null && !PushAdActivity.class.getName().equals(prompt.getComponent().getClassName())) {
                prompt = null;
            }
        }
        // If no prompt came, the latest toast's text becomes the failure message, showing what the
        // check reported instead.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), prompt);
        // 0 is the default when the extra is absent, so this also proves the extra was set.
        assertEquals(2, prompt.getIntExtra("type", 0));

        PushAdActivity shown = Robolectric.buildActivity(PushAdActivity.class, prompt).setup().get();
        String content = ((TextView) shown.findViewById(R.id.update_content)).getText().toString();
        assertTrue(content, content.contains("4.2.0") && content.contains("Faster sync"));
    }
}
