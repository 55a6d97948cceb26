/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    Bitmap bitmap;
    final int resId;
    final String asset;

    BitmapDescriptor(Bitmap bitmap, int resId, String asset) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.asset = asset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
