package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.adapter.data.AddressFamilyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.R;
import app.core.ResourceIds5;

/**
 * Binding a watch used before from the host home's add-device list, the parent picks the
 * earlier kid, sees the data the cloud kept (each item's title, description and avatar) and
 * restores it; the restore screen waits for the watch to report it done. Closed, it goes on to the
 * kids home, whose address book holds the parent as the family's admin.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryDataListTest {

    @Test
    public void restoreTheDataOfAnEarlierKid() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        java.io.File icon = java.io.File.createTempFile("contacts", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", icon);
        KidsCloud.get().keepData(kidsId, NezhaBindProto.RestoreData.newBuilder()
                .addItems(NezhaBindProto.RestoreItem.newBuilder().setName("Contacts").setTitle("通讯录")
                        .setDesc("3位联系人").setIcon(icon.getAbsolutePath()))
                .addItems(NezhaBindProto.RestoreItem.newBuilder().setName("Alarms")).build());

        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000003", "13700000002");
        KidsCloud.get().keepBindRecord("watch-" + kidsId, NezhaBindProto.BindRecord.newBuilder()
                .setKidsId(kidsId).setNickname("Tom").setUpdatedAt(1700000000000L).build());

        // The code of a watch used before opens its history; the parent picks the earlier kid.
        AddManullyActivity manual = TickidsHomeTest.typeBindCode(code);
        // The phone turns as the history opens: it comes back with the earlier kids.
        TickidsHistoryActivity history = Robolectric.buildActivity(TickidsHistoryActivity.class,
                shadowOf(manual).getNextStartedActivity()).setup().visible().recreate().get();
        history.findViewById(ResourceIds5.first_kid_entry).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        RecoveryDataListActivity list = Robolectric.buildActivity(RecoveryDataListActivity.class, intent).setup().visible().get();
        waitFor(() -> list.items.size() == 2);
        assertEquals("共计2项数据 开始同步", list.syncButton.getText().toString());
        // Each row shows the item's title, description and avatar.
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("通讯录", ((TextView) row.findViewById(ResourceIds5.titleId)).getText().toString());
        assertEquals("3位联系人", ((TextView) row.findViewById(ResourceIds5.descId)).getText().toString());
        waitFor(() -> ((ImageView) row.findViewById(ResourceIds5.avatarId)).getDrawable() != null);

        list.syncButton.performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(code, KidsCloud.get().restoreOf(kidsId).getBindCode());
        assertEquals(java.util.List.of("session-1"), KidsCloud.get().binders("watch-" + kidsId));
        Intent animIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(kidsId, animIntent.getStringExtra("kidsId"));

        RecoveryAnimDialogActivity anim = Robolectric.buildActivity(RecoveryAnimDialogActivity.class, animIntent).setup().visible().get();
        KidsCloud.get().restoreDone(kidsId);
        long end = System.currentTimeMillis() + 15000;
        while (!anim.success && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(anim.success);

        anim.resultText.performClick();
        TickidsHomeActivitiy home = Robolectric.buildActivity(TickidsHomeActivitiy.class, TickidsHomeTest.nextHome())
                .setup().visible().get();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                TickidsSettingsTest.tapRow(home, R.id.address_book_item)).setup().visible().get();
        waitFor(() -> !book.memberItems.isEmpty());
        assertEquals(1, book.memberItems.size());
        assertTrue(((AddressFamilyItem) book.memberItems.get(0)).isMe());
        assertTrue(book.currentUserAdmin);
    }
}
