/*
 * Drives the address book from the watch settings and checks what the KidsCloud singleton keeps.
 * The first pass edits the parent's own entry. A short number is picked from contacts served by
 * the nested Contacts provider, which needs a permission request answered by hand. The entry is
 * then saved. The second pass adds a follower to the cloud, reopens the book from the same
 * settings activity and transfers the manager role through the chooser. The layout helper must run
 * on each list before a row's view holder is looked up.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.R;

/**
 * From the watch settings the parent opens the address book, picks their own entry (made by
 * binding the watch) and gives it a short number picked from the phone's contacts; the cloud keeps
 * it. Then, with the grandmother following too, the parent hands her the manager role from that
 * entry and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void giveYourEntryAShortNumber() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(R.id.address_book_item).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, open).setup().visible().get();
        // openSettings has bound the watch, so the book starts with exactly one member: the
        // parent.
        waitFor(() -> book.memberItems.size() == 1);
        layout(book.memberList);
        book.memberList.findViewHolderForAdapterPosition(0).itemView.performClick();

        MemberMsgActivity member = Robolectric.buildActivity(MemberMsgActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible().get();
        // Binding the watch made the parent's entry with the relation and phone given then.
        assertEquals("Dad", member.txtRelation.getText().toString());
        assertEquals("13800000000", member.edtPhone.getText().toString());
        // The short number is picked from the phone's contacts, which the app first asks to read.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        member.txtPickBackupPhone.performClick();
        // The first tap only asks for the contacts permission. The picker is not started until the
        // permission result arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(member).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(member).getLastRequestedPermission();
        shadowOf(member).grantPermissions(ask.requestedPermissions);
        // Robolectric does not call back on grant, so the test delivers the result itself. After
        // that, the app starts the contact picker consumed next.
        member.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The returned URI names contact 1. Contacts.query answers every query with the same row,
        // so the short number becomes 611 while the main phone stays 13800000000.
        shadowOf(member).receiveResult(shadowOf(member).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        assertEquals("13800000000", member.edtPhone.getText().toString());
        assertEquals("611", member.edtBackupPhone.getText().toString());
        shadowOf(member).clickMenuItem(R.id.kid_save);

        // The screen finishes after saving, and the cloud is read only once that has happened.
        waitFor(member::isFinishing);
        assertEquals("611", KidsCloud.get().members(kidsId).get(0).getPhoneShort());

        // With the grandmother following too, the parent hands her the manager role from their own
        // entry and stays; the app says it worked.
        KidsCloud.get().joinFamily(FamilyProto.FamilyMember.newBuilder().setKidsId(kidsId).setWwid("wwid-grandma")
                .setRelation("Grandma").setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
        // The same settings activity starts a fresh address book, so the newly joined grandmother
        // is loaded.
        settings.findViewById(R.id.address_book_item).performClick();
        AddressBookActivity again = Robolectric.buildActivity(AddressBookActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> again.memberItems.size() == 2);
        layout(again.memberList);
        // Position 0 is still the parent's own entry, which is where the transfer action lives.
        again.memberList.findViewHolderForAdapterPosition(0).itemView.performClick();
        MemberMsgActivity own = Robolectric.buildActivity(MemberMsgActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().visible().get();
        own.txtAdminTransfer.performClick();
        // The chooser is started asynchronously. peek waits without consuming, so the following
        // getNextStartedActivity still returns it.
        waitFor(() -> shadowOf(own).peekNextStartedActivity() != null);
        ChooseOtherManagerActivity choose = Robolectric.buildActivity(ChooseOtherManagerActivity.class,
                shadowOf(own).getNextStartedActivity()).setup().visible().get();
        layout(choose.recyclerView);
        // Picks the first candidate in the chooser before confirming with the next button.
        choose.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(choose).clickMenuItem(R.id.id_next_button);
        waitFor(choose::isFinishing);
        assertEquals(choose.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts: one contact whose one number is 611. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The arguments are ignored: every query gets a one-row cursor with id 1, HAS_PHONE_NUMBER
         * "1" and number 611. Both the contact lookup and the phone lookup therefore see 611.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{1, "1", "611"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Measures exactly 720 by 1280 and lays the view out at that size, so a RecyclerView creates
     * and binds holders for its visible rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
