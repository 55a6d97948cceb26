package com.torsazo.companion.aw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.UserManager;

/** Finds what the user sees on a screen of the multi-device host, by its text. */
public final class AwTestViews {
    private AwTestViews() {
    }

    /** The clickable row under root that shows text (the first one shown), or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view under view, shown or not, holds exactly text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The launcher opens the host's home (its second launcher entry), signed in (unless a test signed a user in already). */
    public static HomeActivity openHome() throws Exception {
        if (TextUtils.isEmpty(UserManager.getUserId())) {
            KidsCloudSignIn.start();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The home's smart-home card, once the account's plug shows on it: the plug's control screen it opens. */
    public static PlugControlActivity openPlugControl(HomeActivity home) throws InterruptedException {
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ll_grid_bottom) != null);
        home.findViewById(R.id.ll_grid_bottom).performClick();
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(PlugControlActivity.class.getName(), control.getComponent().getClassName());
        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class, control).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The host home's add-device button: the add-device page it opens, shown. */
    public static PairDeviceMainActivity openAddDeviceList(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_toolbar_right).performClick();
        return Robolectric.buildActivity(PairDeviceMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    /**
     * On the add-device page, picks the type at typePosition and returns the row of its first
     * entry, laid out.
     */
    public static View firstEntryOfType(PairDeviceMainActivity pair, int typePosition) {
        RecyclerView types = pair.findViewById(R.id.device_type_rcv);
        types.scrollToPosition(typePosition);
        relayout(types);
        types.findViewHolderForAdapterPosition(typePosition).itemView.performClick();
        RecyclerView entries = pair.findViewById(R.id.device_category_rcv);
        relayout(entries);
        return entries.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Runs the main looper and lays the view out on a phone-sized screen. */
    public static void relayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Hands the reader one camera frame that shows a QR code of text, as the preview delivers it. */
    public static void showQrCode(QRCodeReaderView reader, String text) throws WriterException {
        int size = 200;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        reader.onPreviewFrame(frame, camera);
    }
}
