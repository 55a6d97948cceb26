package app.core;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the second-generation earbud screens: the model they were started for (extra "type": 4
 * TicPods 2, 5 Pro, 6 Pro+, as on the pairing pages), the screen's toolbar, and moving between the
 * pages in its container. Back is offered to the shown page first.
 */
public class BaseTicpodActivity extends BaseActivity {
    public int deviceType;
    /** The earbud the screen is for (extra "param2"). */
    public BluetoothDevice mPrimaryDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        deviceType = getIntent().getIntExtra("type", 4);
        mPrimaryDevice = getIntent().getParcelableExtra("param2");
        super.onCreate(savedInstanceState);
    }

    public boolean isPro() {
        return deviceType == 5;
    }

    public boolean isProPlus() {
        return deviceType == 6;
    }

    public boolean isProModel() {
        return isPro() || isProPlus();
    }

    /** Shows the up arrow on the screen's action bar, if it has one. */
    public void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Back to the page before, or out of the screen from its first page. */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /** Pops the back stack down to the page of that class; inclusive pops that page as well. */
    public void popFragmentTo(Class<? extends Fragment> type, boolean inclusive) {
        getSupportFragmentManager().popBackStack(type.getName(),
                inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** The picture of the earbuds in the colour stored for them (-1: none stored). */
    public int colorFor(int color) {
        return OtaDrawables.earbudsImage;
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
