/*
 * Keeps social-login credentials in a lazily created shared instance and forwards login work to
 * the Facebook and Google helper singletons. configureProvider stores credentials by provider
 * name. initSdks starts each helper only if isConfigured finds an id and that login is enabled.
 * login and onActivityResult pick the helper by the strings "facebook" and "google" and ignore any
 * other name. registerCallback and attachFragment act on both helpers.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialLoginManager {

    public static SocialLoginManager instance;
    /**
     * Static and shared by every instance; getProviders hands out this same list object, so
     * changes a caller makes are seen everywhere.
     */
    public static List<ProviderEntry> providers = new ArrayList<>();
    static{
        // Only a Google entry is seeded here.
        providers.add(new ProviderEntry(DrawableIds.google, "google"));
    }

    public String googleClientId;
    public String googleSecret;
    public String facebookId;
    public Context context;

    public SocialLoginManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation keeps the first caller's context, reduced to its application
     * context; contexts passed on later calls are ignored.
     */
    public static SocialLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SocialLoginManager.class) {
                if (instance == null) {
                    instance = new SocialLoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        // Intentionally empty
    }

    /**
     * Unknown provider names are ignored, and appSecret is dropped for "facebook".
     */
    public void configureProvider(String provider, String appId, String appSecret) {
        if ("facebook".equals(provider)) {
            setFacebookId(appId);
        } else if ("google".equals(provider)) {
            setGoogleCredentials(appId, appSecret);
        }
    }

    public void initSdks() {
        // Works on the shared instance rather than this, so credentials set on a separately
        // constructed object are not checked here.
        Application context = AppContext.getApplication();
        SocialLoginManager manager = SocialLoginManager.getInstance(context);
        if (!manager.isConfigured()) {
            return;
        }
        if (ClipboardUtil.isGoogleLoginEnabled()) {
            GoogleLoginHelper.getInstance(context).init(context);
        }
        if (ClipboardUtil.isFacebookLoginEnabled()) {
            FacebookLoginHelper.getInstance(context).init(context);
        }
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getGoogleSecret() {
        return googleSecret;
    }

    public List<ProviderEntry> getProviders() {
        return providers;
    }

    public void registerCallback(Activity activity, final LoginCallback providerListener) {
        // The same listener is set on both helpers, so it receives results from either provider.
        FacebookLoginHelper.getInstance(context).setCallback(providerListener);
        GoogleLoginHelper.getInstance(context).setCallback(providerListener);
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleCredentials(String clientId, String secret) {
        this.googleClientId = clientId;
        this.googleSecret = secret;
    }

    public void activateFacebookApp() {
        com.facebook.FacebookSdk.sdkInitialize(context);
    }

    public void attachFragment(androidx.fragment.app.FragmentActivity fragment) {
        FacebookLoginHelper.getInstance(context).prepare();
        GoogleLoginHelper.getInstance(context).attach(fragment);
    }

    public boolean isConfigured() {
        // One non-empty id is enough, e.g. a Google client id with no Facebook id gives true;
        // TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(getFacebookId()) || !TextUtils.isEmpty(getGoogleClientId());
    }

    public void onActivityResult(String provider, int requestCode, int resultCode, Intent data) {
        if ("facebook".equals(provider)) {
            FacebookLoginHelper.getInstance(context).onActivityResult(requestCode, resultCode, data);
        } else if ("google".equals(provider)) {
            GoogleLoginHelper.getInstance(context).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void login(Activity activity, String provider, LoginCallback providerListener) {
        if ("facebook".equals(provider)) {
            FacebookLoginHelper.getInstance(context).login(activity, providerListener);
        } else if ("google".equals(provider)) {
            GoogleLoginHelper.getInstance(context).login(activity, providerListener);
        }
    }

}
