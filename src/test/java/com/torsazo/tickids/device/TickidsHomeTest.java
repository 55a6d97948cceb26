package com.torsazo.tickids.device;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import com.torsazo.companion.aw.AwTestViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.AddManullyActivity;
import com.torsazo.tickids.ui.AddPhoneNumberActivity;
import com.torsazo.tickids.ui.BindDevicesActivity;
import com.torsazo.tickids.ui.ChooseFamilyMemberActivity;
import com.torsazo.tickids.ui.InputKidsMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.KidsManager;
import app.core.LocalBroadcastHelper;
import app.core.NameInputDialog;
import app.core.ResourceIds;
import app.core.ResourceIds5;
import app.core.TickidsDeviceFragment;

/**
 * From the app's start: signed in, the host home's add-device list opens the kids
 * watch's binding (com.torsazo.tickids.ACTION_ADD); the parent types the watch's code, picks a
 * relation, gives a phone number and the kid's profile, and the end of binding opens the kids home
 * with the watch. A push about the kid later opens the home through its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsHomeTest {

    /** The kids home that openHome ended on, to take it through its lifecycle. */
    public static ActivityController<TickidsHomeActivitiy> homeController;

    /**
     * Binds a new watch ("watch-" + kidsId, set up for that kid) from the host home, as a parent
     * does, and returns the kids home it ends on.
     */
    public static TickidsHomeActivitiy openHome(String kidsId) throws Exception {
        saveProfile(kidsId);
        // Saving the profile ends the binding again: the home already open comes to the front.
        assertTrue((nextHome().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        return homeController.get();
    }

    /**
     * Binds a new watch from the host home up to the kid's profile, which it saves; returns the
     * profile form, closed, with what its save opened.
     */
    public static InputKidsMessageActivity saveProfile(String kidsId) throws Exception {
        KidsCloudSignIn.start();
        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000002", "13700000001");
        KidsCloud.get().setUpFor("watch-" + kidsId, kidsId);
        givePhone(typeBindCode(code));
        Intent form = nextStarted(InputKidsMessageActivity.class);
        // Bound as its admin, the watch's kids home opens, with the kid's profile form over it.
        homeController = Robolectric.buildActivity(TickidsHomeActivitiy.class, nextHome()).setup().visible();
        return fillProfile(form, kidsId, "Tom", "13700000001");
    }

    /** Opens the kid's profile form, which gets the kid's details itself, and saves name and phone. */
    private static InputKidsMessageActivity fillProfile(Intent form, String kidsId, String name, String phone)
            throws InterruptedException {
        InputKidsMessageActivity profile = Robolectric.buildActivity(InputKidsMessageActivity.class, form).setup().get();
        waitFor(() -> KidsManager.getInstance().getChildInfo(kidsId) != null);
        ((EditText) profile.findViewById(ResourceIds5.nickname_edit)).setText(name);
        ((EditText) profile.findViewById(ResourceIds5.phone_edit)).setText(phone);
        profile.findViewById(ResourceIds5.save_button).performClick();
        waitFor(profile::isFinishing);
        return profile;
    }

    /** After the bind code, picks the first relation and saves the parent's phone number. */
    public static AddPhoneNumberActivity givePhone(AddManullyActivity manual) {
        ChooseFamilyMemberActivity family = Robolectric.buildActivity(ChooseFamilyMemberActivity.class,
                shadowOf(manual).getNextStartedActivity()).setup().get();
        RecyclerView relations = family.findViewById(ResourceIds5.recycle_view);
        relayout(relations);
        relations.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(family).clickMenuItem(ResourceIds5.id_confirm_button);

        AddPhoneNumberActivity phone = Robolectric.buildActivity(AddPhoneNumberActivity.class,
                shadowOf(family).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(ResourceIds5.phone_input)).setText("13800000000");
        shadowOf(phone).clickMenuItem(ResourceIds5.action_save);
        return phone;
    }

    /**
     * Signed in, opens the host home's add-device list, picks the kids watch and types the watch's
     * bind code; returns the code screen once it has gone on to the next step.
     */
    public static AddManullyActivity typeBindCode(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup().get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(host);
        // The kids watch is the type list's third kind.
        RecyclerView types = pair.findViewById(com.torsazo.companion.ai.R.id.device_type_rcv);
        relayout(types);
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView entries = pair.findViewById(com.torsazo.companion.ai.R.id.device_category_rcv);
        relayout(entries);
        entries.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torsazo.companion.ai.R.id.btn_add_device).performClick();
        Intent add = shadowOf(pair).getNextStartedActivity();
        assertEquals(BindDevicesActivity.class.getName(),
                app.getPackageManager().resolveActivity(add, 0).activityInfo.name);

        BindDevicesActivity bind = Robolectric.buildActivity(BindDevicesActivity.class, add).setup().get();
        bind.findViewById(ResourceIds5.id_manully_type).performClick();
        AddManullyActivity manual = Robolectric.buildActivity(AddManullyActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        ((EditText) manual.findViewById(ResourceIds.codeInput)).setText(code);
        manual.findViewById(ResourceIds.nextButton).performClick();
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);
        return manual;
    }

    /** The next kids home the app opens. */
    public static Intent nextHome() throws InterruptedException {
        return nextStarted(TickidsHomeActivitiy.class);
    }

    /** Screens the app started, in order, taken off Robolectric's list (newest first) while looking for another. */
    private static final Map<Application, List<Intent>> started = new WeakHashMap<>();

    /**
     * The first screen of this class that the app started and no call took yet, waiting for it: a
     * home that a reload opens may start just before or after a form or guide.
     */
    public static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> kept = started.computeIfAbsent(app, a -> new ArrayList<>());
        Intent[] open = new Intent[1];
        waitFor(() -> {
            // Each one taken now goes before the newer ones taken just before it.
            int end = kept.size();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                kept.add(end, next);
            }
            if (open[0] == null) {
                open[0] = kept.stream().filter(next -> next.getComponent() != null
                        && screen.getName().equals(next.getComponent().getClassName())).findFirst().orElse(null);
                kept.remove(open[0]);
            }
            return open[0] != null;
        });
        return open[0];
    }

    /** Taps a button of the home's feature panel and returns the page it opens. */
    public static Intent tapPanel(TickidsHomeActivitiy home, int buttonId) throws Exception {
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.getView() != null
                && devices.detailFragment.getView().findViewById(buttonId) != null);
        devices.detailFragment.getView().findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps a button of the home's "more features" dialog and returns the page it opens. */
    public static Intent tapMore(TickidsHomeActivitiy home, int buttonId) throws Exception {
        tapPanel(home, app.core.R.id.kids_panel_more);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps a button over the home's map (track, WeChat) and returns the page it opens. */
    public static Intent tapMapButton(TickidsHomeActivitiy home, int buttonId) {
        home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** A push of the kid's watch, as the push service hands it on. */
    public static void push(String kidsId, String path, String payload, String messageId) {
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("action.RECEIVE_PUSH_MSG").putExtra("kids_id", kidsId).putExtra("path", path)
                        .putExtra("payload", payload).putExtra("messageId", messageId));
    }

    private static void relayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void bindingEndsOnTheKidsHome() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = openHome(kidsId);

        assertEquals(1, home.deviceList.size());
        assertEquals(kidsId, home.deviceList.get(0).kidsId);
        assertTrue(home.deviceList.get(0).isAdmin);
        assertEquals("Tom", KidsCloud.get().kid(kidsId).getNickname());
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null);
        assertEquals(kidsId, devices.detailFragment.device.kidsId);
        assertNotNull(devices.detailFragment.getView().findViewById(app.core.R.id.kids_panel_sport));

        // Later a push about the kid comes; its notification opens the kids home too.
        push(kidsId, "/tickids/trajectory/alarm", "{\"kidsId\":\"" + kidsId + "\",\"body\":\"Tom left school\"}", "msg-1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification("/tickids/trajectory/alarm".hashCode()) != null);
        Notification shown = shadowOf(manager).getNotification("/tickids/trajectory/alarm".hashCode());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(kidsId, Robolectric.buildActivity(TickidsHomeActivitiy.class, open).setup().get().deviceList.get(0).kidsId);

        // A second watch: its profile form opens before the home pages to the new kid, gets the
        // kid's details itself and saves them.
        String second = "kid-" + System.nanoTime();
        String code = KidsCloud.get().activateWatch("watch-" + second, "860000000000005", "13700000005");
        KidsCloud.get().setUpFor("watch-" + second, second);
        givePhone(typeBindCode(code));
        fillProfile(nextStarted(InputKidsMessageActivity.class), second, "Amy", "13700000005");
        assertEquals("Amy", KidsCloud.get().kid(second).getNickname());
    }

    /** On the relation step only the relation picked is marked; the last one takes a name typed in. */
    @Test
    public void onlyThePickedRelationIsMarked() throws Exception {
        ChooseFamilyMemberActivity family = Robolectric.buildActivity(ChooseFamilyMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseFamilyMemberActivity.class)
                        .putExtra("code", "123456")).setup().get();
        RecyclerView relations = family.findViewById(ResourceIds5.recycle_view);
        relayout(relations);
        int other = relations.getAdapter().getItemCount() - 1;
        View row = relations.findViewHolderForAdapterPosition(other).itemView;
        assertEquals(View.GONE, row.findViewById(ResourceIds5.chooseIcon).getVisibility());

        row.performClick();
        NameInputDialog name = (NameInputDialog) ShadowDialog.getLatestDialog();
        name.inputField.setText("Uncle");
        name.findViewById(ResourceIds5.btnConfirm).performClick();
        relayout(relations);
        row = relations.findViewHolderForAdapterPosition(other).itemView;
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds5.chooseIcon).getVisibility());
    }
}
