package com.torsazo.companion.magic.taxi.didi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

import app.core.DidiBindFragment;
import app.core.DidiBindSuccessFragment;

/**
 * Binds the ride account by phone: the bind page first ("key_bind"), then, once the SMS code is
 * checked, the success page ("key_bind_success").
 */
public class MagicDidiBindActivity extends AppCompatActivity {
    public static final String KEY_BIND = "key_bind";
    public static final String KEY_BIND_SUCCESS = "key_bind_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.magic_taxi);
        if (savedInstanceState == null) {
            switchFragmentByKey(KEY_BIND);
        }
    }

    public void switchFragmentByKey(String key) {
        Fragment fragment = KEY_BIND_SUCCESS.equals(key)
                ? new DidiBindSuccessFragment() : new DidiBindFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }
}
