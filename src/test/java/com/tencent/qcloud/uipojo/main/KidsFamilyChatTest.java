package com.tencent.qcloud.uipojo.main;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uipojo.chat.ChatActivity;
import com.tencent.qcloud.uipojo.chat.GroupManagerActivity;
import com.torsazo.companion.aw.AwTestViews;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AccountSession;
import app.core.R;
import app.core.ResourceIds;
import app.core.ResourceIds5;
import app.core.StringIds2;

/**
 * The kids home's chat button signs the parent in to chat first (the kids cloud gives the
 * chat account), then opens the kid's family chat; the family's group chat's menu opens the
 * group's page, which shows the group's members and their count.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsFamilyChatTest {

    @Test
    public void theChatButtonOpensTheKidsFamilyChat() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        // Mom is in the family too, from her own phone.
        KidsCloud.get().joinFamily(FamilyProto.FamilyMember.newBuilder().setKidsId(kidsId).setToken("session-mom")
                .setRelation("Mom").setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);

        assertNull(TickidsHomeTest.tapPanel(home, R.id.kids_panel_chat));
        waitFor(() -> AccountSession.getInstance().isChatLoggedIn());
        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_chat);

        assertEquals(kidsId, open.getStringExtra("kids_id"));
        assertEquals(home.deviceList.get(0).identifier, open.getStringExtra("kids_identifier"));
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, open).setup().visible().get();
        assertFalse(chat.isFinishing());

        // The family's group chat opens from the session list; its menu opens the group's page.
        View session = chat.getFragmentManager().findFragmentById(ResourceIds.FRAGMENT_CONTAINER).getView();
        waitFor(session::hasOnClickListeners);
        session.performClick();
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> GroupChatManager.getInstance().getCurrentChatInfo() != null);
        shadowOf(group).clickMenuItem(Menu.FIRST);
        Intent manage = shadowOf(group).getNextStartedActivity();
        assertEquals("group-" + kidsId, manage.getStringExtra("group_id"));
        assertEquals(kidsId, manage.getStringExtra("kids_id"));
        GroupManagerActivity page = Robolectric.buildActivity(GroupManagerActivity.class, manage).setup().visible().get();

        // The page lists the group: the kid's watch, by the kid's name, and the family (Mom, and the
        // parent who bound the watch, each by their own relation), with their count in its title.
        RecyclerView members = page.findViewById(ResourceIds5.group_member_list);
        AwTestViews.relayout(members);
        assertEquals(3, members.getChildCount());
        assertEquals("Tom", name(members, 0));
        assertEquals("Mom", name(members, 1));
        assertEquals("Dad", name(members, 2));
        ViewGroup title = page.findViewById(ResourceIds5.group_info_title_bar);
        assertEquals(page.getString(StringIds2.group_info_title_with_count, 3), ((TextView) title.getChildAt(1)).getText());
    }

    /** A parent who signs out while the chat sign-in is on its way: the next parent's chat sign-in gets that parent's account. */
    @Test
    public void aChatSignInAfterASignOutGetsTheNewParentsAccount() throws Exception {
        AccountSession chat = AccountSession.getInstance();
        try {
            KidsCloudSignIn.signIn("parent-a", "session-a", "wwid-a");
            chat.loginChat();
            chat.logout();
            KidsCloudSignIn.signIn("parent-b", "session-b", "wwid-b");
            chat.loginChat();
            waitFor(chat::isChatLoggedIn);

            String kidsId = "kid-" + System.nanoTime();
            KidsCloud.get().joinFamily(FamilyProto.FamilyMember.newBuilder().setKidsId(kidsId).setToken("session-b").build());
            assertEquals(KidsCloud.get().members(kidsId).get(0).getAccid(), chat.getIdentifier());
        } finally {
            chat.logout();
        }
    }

    private static String name(RecyclerView members, int position) {
        return ((TextView) members.getChildAt(position).findViewById(ResourceIds5.member_name)).getText().toString();
    }
}
