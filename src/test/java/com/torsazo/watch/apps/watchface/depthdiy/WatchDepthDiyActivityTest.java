package com.torsazo.watch.apps.watchface.depthdiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.StatusActivity;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.watchface.NewWatchFaceActivity;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;
import com.torsazo.wear.watchface.WatchFaceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import app.core.WearApis;

/**
 * From the home grid's watch-face centre, the DIY page customises the face and the watch
 * confirms the update; once the watch is gone, Apply sends nothing and offers the connection status,
 * which shows the watch gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class WatchDepthDiyActivityTest {

    @After
    public void tearDown() {
        WatchLink.get().deleteDataItems(null, Uri.parse("wear://watch1/watchface/info"));
        WatchMessages.release();
    }

    @Test
    public void fromTheHomeGridTheDiyFaceIsCustomisedTheWatchConfirmsAndOnceGoneApplyOffersTheStatus() throws Exception {
        WatchMessages.connect("watch1", null);
        // The watch publishes one configurable app face, naming its phone-side settings action.
        WatchFaceInfo face = new WatchFaceInfo();
        face.mComponentName = new ComponentName("com.example.faces", "com.example.faces.Photo");
        face.mDisplayName = "Photo";
        face.mType = WatchFaceInfo.TYPE_APP;
        face.isConfigable = true;
        face.mConfigAction = "com.torsazo.watch.apps.watchface.depthdiy.CONFIG";
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(Collections.singletonList(face));
        parcel.writeTypedList(Collections.<ComponentName>emptyList());
        PutDataRequest request = PutDataRequest.createFromUri(Uri.parse("wear://watch1/watchface/info"));
        request.setData(parcel.marshall());
        parcel.recycle();
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);

        // Home grid -> watch-face centre -> the face's DIY icon.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_watchface_center);
        NewWatchFaceActivity centre = Robolectric.buildActivity(NewWatchFaceActivity.class, entry).setup().get();
        for (int i = 0; i < 100 && !centre.dataLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView grid = centre.findViewById(R.id.watchface_recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_diy_watchface).performClick();
        Intent config = shadowOf(centre).getNextStartedActivity();
        // The implicit intent resolves to the DIY page through its manifest filter.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(config, 0);
        assertEquals(WatchDepthDiyActivity.class.getName(), target.activityInfo.name);

        WatchDepthDiyActivity diy = Robolectric.buildActivity(WatchDepthDiyActivity.class, config).setup().get();
        assertEquals("Photo", diy.getTitle().toString());
        // Pick the third hand style, then Apply.
        diy.pointerStyleGrid.performItemClick(null, 2, 2);
        shadowOf(diy).clickMenuItem(R.id.apply);

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        WatchLink.SentMessage last = sent.get(sent.size() - 1);
        assertEquals("/watchface/depth_diy_data_for_companion", last.path);
        String json = new String(last.data, StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"pointerStyleIndex\":2"));
        assertEquals("/watchface/change_current_watch", sent.get(sent.size() - 2).path);

        // The watch confirms; the page shows the update done and may send again.
        WatchMessages.fromWatch("watch1", "/watchface/depth_diy_update_ok", new byte[0]);
        assertEquals(diy.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertFalse(diy.sendingInProgress);

        // With the watch gone, Apply sends nothing and offers the connection status.
        WatchLink.get().setConnectedNode(null);
        shadowOf(Looper.getMainLooper()).idle();
        int before = WatchLink.get().getSentMessages().size();
        shadowOf(diy).clickMenuItem(R.id.apply);
        assertEquals(before, WatchLink.get().getSentMessages().size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent status = shadowOf(diy).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());

        // The status screen shows the watch gone; a tap on its connection toast leaves it shown.
        StatusActivity statusScreen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
        statusScreen.statusView.toastView.performClick();
        assertEquals(View.VISIBLE, statusScreen.statusView.disconnectedIcon.getVisibility());
    }
}
