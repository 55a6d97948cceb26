package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;

/**
 * The see-through screen that hosts one earbud popup (pair, battery, new device, reconnect,
 * repair). PairController starts it with the scanned earbud under "fast_pair_device".
 */
public abstract class PairBaseActivity extends AppCompatActivity {

    /** Whether the popup is showing. */
    public boolean state;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The earbud the popup is about, or null. */
    public PairFilterDevice pairDevice() {
        return getIntent().getParcelableExtra("fast_pair_device");
    }
}
