/*
 * Keeps one cached Profile as a JSON string under a fixed key in a shared preferences file.
 * saveProfile writes it, loadProfile rebuilds it or returns null when nothing is stored, and clear
 * removes just that key.
 */
package app.core;

import android.content.SharedPreferences;

import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileCache {
    public final SharedPreferences prefs = com.facebook.b.b().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0);

    public void clear() {
        prefs.edit().remove("com.facebook.ProfileManager.CachedProfile").apply();
    }

    public Profile loadProfile() {
        Profile profile = null;
        String jsonObjectString = prefs.getString("com.facebook.ProfileManager.CachedProfile", null);
        if (jsonObjectString != null) {
            try {
                profile = new Profile(new JSONObject(jsonObjectString));
            } catch (JSONException e) {
                // a corrupt cached profile is treated as absent
            }
        }
        return profile;
    }

    public void saveProfile(Profile profile) {
        ArgChecks.checkNotNull(profile, "profile");
        JSONObject jsonObject = profile.d();
        // If d() yields no JSON, nothing is written and any earlier cached profile stays.
        if (jsonObject != null) {
            prefs.edit().putString("com.facebook.ProfileManager.CachedProfile", jsonObject.toString()).apply();
        }
    }
}
