package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ResourceIds;
import app.core.ResourceIds5;

/**
 * J39: from "add a device" the parent types the watch's bind code, picks a relation, gives a
 * phone number and saves; the cloud binds the watch to the parent as its admin and the kid's
 * profile form opens for that kid.
 */
@RunWith(RobolectricTestRunner.class)
public class BindKidsWatchTest {

    @Test
    public void typeTheCodeAndBindAsAdmin() throws Exception {
        KidsCloudSignIn.start();
        String deviceId = "watch-" + System.nanoTime();
        String code = KidsCloud.get().activateWatch(deviceId, "860000000000002", "13700000001");

        // As the add-device list opens it.
        Intent add = new Intent("com.torsazo.tickids.ACTION_ADD").setClass(RuntimeEnvironment.getApplication(), BindDevicesActivity.class);
        BindDevicesActivity bindDevices = Robolectric.buildActivity(BindDevicesActivity.class, add).setup().visible().get();
        bindDevices.findViewById(ResourceIds5.id_manully_type).performClick();
        Intent manual = shadowOf(bindDevices).getNextStartedActivity();
        assertEquals(AddManullyActivity.class.getName(), manual.getComponent().getClassName());

        AddManullyActivity addManully = Robolectric.buildActivity(AddManullyActivity.class, manual).setup().visible().get();
        ((EditText) addManully.findViewById(ResourceIds.codeInput)).setText(code);
        addManully.findViewById(ResourceIds.nextButton).performClick();
        waitFor(() -> shadowOf(addManully).peekNextStartedActivity() != null);
        Intent family = shadowOf(addManully).getNextStartedActivity();
        assertEquals(ChooseFamilyMemberActivity.class.getName(), family.getComponent().getClassName());
        assertEquals(code, family.getStringExtra("code"));

        // The relation chosen on the family screen goes on with the code.
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), AddPhoneNumberActivity.class)
                .putExtra("code", code).putExtra("name", "Mum");
        AddPhoneNumberActivity addPhone = Robolectric.buildActivity(AddPhoneNumberActivity.class, phone).setup().visible().get();
        ((EditText) addPhone.findViewById(ResourceIds5.phone_input)).setText("13800000000");
        shadowOf(addPhone).clickMenuItem(ResourceIds5.action_save);
        waitFor(() -> shadowOf(addPhone).peekNextStartedActivity() != null);
        Intent profile = shadowOf(addPhone).getNextStartedActivity();

        assertEquals(InputKidsMessageActivity.class.getName(), profile.getComponent().getClassName());
        NezhaBindProto.BindData data = NezhaBindProto.BindData.parseFrom(profile.getByteArrayExtra("bind_data"));
        assertTrue(data.getIsAdmin());
        assertEquals("860000000000002", data.getActivationData().getImei());
        assertEquals("session-1", KidsCloud.get().binders(deviceId).get(0));
        InputKidsMessageActivity form = Robolectric.buildActivity(InputKidsMessageActivity.class, profile).setup().visible().get();
        assertEquals(data.getKidsId(), form.bindData.getKidsId());
    }
}
