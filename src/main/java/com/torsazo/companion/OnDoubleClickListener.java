/*
 * Callback contract for views that tell single clicks from double clicks.
 */
package com.torsazo.companion;

import android.view.View;

public interface OnDoubleClickListener {
    void OnDoubleClick(View v);

    void OnSingleClick(View v);
}
