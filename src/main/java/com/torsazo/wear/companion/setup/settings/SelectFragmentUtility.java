/*
 * Appends the regional setup steps, country first and then language, to a pager page list.
 * PairSuccessFragment calls this during reset.
 */
package com.torsazo.wear.companion.setup.settings;

import androidx.fragment.app.Fragment;

import com.torsazo.wear.companion.setup.settings.regional.ChooseCountryFragment;
import com.torsazo.wear.companion.setup.settings.regional.ChooseLanguageFragment;

import java.util.List;

public class SelectFragmentUtility {
    /**
     * The list is changed in place, so callers pass the adapter's live list, and the call order
     * fixes the page order.
     */
    public static void addFragment(List<Fragment> fragmentList) {
        fragmentList.add(new ChooseCountryFragment());
        fragmentList.add(new ChooseLanguageFragment());

    }
}
