/*
 * Runs a full scan of external storage for audio files while showing the path of the latest
 * result. Results are produced on the io scheduler, sampled every 500 ms, and moved to the
 * SchedulerHolder scheduler before the TextView is updated. Unsubscribing in onDestroy ends both
 * the scan and the updates.
 */
package com.torsazo.companion.music.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.log.page.PageTracker;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import app.core.Analytics;
import app.core.BaseActivity;
import app.core.MediaScanner;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;

public class MusicScanActivity extends BaseActivity {

  public Subscription scanSubscription;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_with_action_bar);
    setupToolbar(R.id.toolbar);
    ViewGroup container = (ViewGroup) findViewById(R.id.container);
    final TextView scanPath =
        (TextView)
            getLayoutInflater()
                .inflate(R.layout.music_view_local_scanning, container)
                .findViewById(R.id.text_scan_path);

    MediaScanner scanner = new MediaScanner();
    // Passing false requests a full scan rather than a fast one.
    scanSubscription =
        scanner.scanFiles(this, Environment.getExternalStorageDirectory(), "audio/*", false,
                    ThreadSchedulers.io())
                .sample(500L, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(
                    new Action1<MediaScanner.ScanResult>() {
                      @Override
                      public void call(final MediaScanner.ScanResult scanResult) {
                        scanPath.setText(scanResult.path);
                      }
                    });
  }

  @Override public PageTracker getPageTracker() {
    return Analytics.getInstance().pageTracker("music");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    scanSubscription.unsubscribe();
  }
}
