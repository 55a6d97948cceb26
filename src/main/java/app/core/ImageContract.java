/*
 * Screen callbacks for loading, messages, retry, a loaded bitmap and an empty state.
 */
package app.core;

import android.graphics.Bitmap;

public interface ImageContract extends Subscription2 {
    void showLoading();

    void hideLoading();

    void showMessage(String header, String body);

    void onRetry();

    void showImage(Bitmap loadedImage);

    void showEmpty();
}
