package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: with compat mode off, the drawer's compat entry explains it and leads on to the download page, which offers the download. */
@RunWith(RobolectricTestRunner.class)
public class AwCompatModeTest {

    @Test
    public void continueOpensTheDownloadPage() {
        Intent intent = HomeStart.pickDrawerItem(HomeStart.start(), R.id.aw_compat);
        AwWarningActivity page = Robolectric.buildActivity(AwWarningActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        findButton(page.getWindow().getDecorView(), page.getString(R.string.aw_warning_continue)).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AwDownloadActivity.class.getName(), next.getComponent().getClassName());
        AwDownloadActivity download = Robolectric.buildActivity(AwDownloadActivity.class, next).setup().get();
        assertTrue(download.findViewById(R.id.btn_download_google).hasOnClickListeners());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
