/*
 * Receives the pairing messages that EventHandler forwards from its looper.
 */
package com.torsazo.wear.companion.setup;

import android.os.Message;

interface OnPairListener {
    void onPair(Message msg);

}
