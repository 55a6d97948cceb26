/*
 * Fills the activity's whole content with an UberUnbindFragment and adds one options-menu item
 * that opens MagicDidiBindActivity.
 */
package com.torsazo.companion.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;
import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;

import app.core.UberUnbindFragment;

/**
 * The taxi entry of overseas builds: the bound ride account, with unbinding; its menu binds a
 * Didi account by phone.
 */
public class MagicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.magic_taxi);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new UberUnbindFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code; its id is the one onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.id.magic_didi_bind, Menu.NONE, R.string.magic_taxi_didi_bind);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.magic_didi_bind) {
            startActivity(new Intent(this, MagicDidiBindActivity.class));
            return true;
        }
        // Any other item, such as the toolbar's home, gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
