/*
 * Signs a user in through AccountSettings, opens the home screen and switches to the account tab.
 * It then finds the HealthAnalysisView anywhere in the window and clicks it. The intent this
 * starts must resolve to the in-app browser, and the browser's WebView must load the expected
 * analysis URL. A recursive helper does the search, so the test does not depend on the view's id
 * or its position in the hierarchy.
 */
package com.torsazo.companion.aw.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountSettings;

/** The home's "mine" tab: a signed-in user's health analysis entry opens the analysis page in the app's browser. */
@RunWith(RobolectricTestRunner.class)
public class HealthAnalysisViewTest {

    @Test
    public void theAnalysisEntryOpensItsPageInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        account.setSessionId("session-1");
        AccountSettings.getInstance(app).setAccountInfo(account);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        // Switching tabs may commit a fragment on the main looper; idling runs that so the tab's
        // views exist before the search.
        home.findViewById(R.id.aw_home_tab_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view is searched, because the entry sits inside the tab content,
        // wherever that is in the hierarchy.
        find(home.getWindow().getDecorView()).performClick();

        Intent page = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks which activity would really handle the
        // intent, whether it is explicit or implicit.
        assertEquals(OverseaBrowserActivity.class.getName(),
            app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        OverseaBrowserActivity browser = Robolectric.buildActivity(OverseaBrowserActivity.class, page).setup().get();
        WebView web = browser.findViewById(R.id.common_c_browser_web);
        // The last loaded URL is checked rather than a URL extra, so this passes only if the
        // browser actually loads the page.
        assertEquals("http://h5.shop.example/vpa-user-analysis/dist/#/index", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first and pre-order: it returns the first HealthAnalysisView met, checking each view
     * before its children and children in index order.
     */
    private static View find(View view) {
        if (view instanceof HealthAnalysisView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // It returns null when neither the view nor any descendant is a HealthAnalysisView, so the
        // caller moves on to the next sibling.
        return null;
    }
}
