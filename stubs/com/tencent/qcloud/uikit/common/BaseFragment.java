package com.tencent.qcloud.uikit.common;

import android.app.Fragment;

/**
 * Stand-in for the Tencent IM UI kit's base fragment (an outside chat service's UI kit that
 * can't be had here): a plain platform fragment.
 */
public class BaseFragment extends Fragment {
}
