package com.torsazo.companion.recorder.ui.main.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.ui.main.redeem.RedeemCodeActivity;
import com.torsazo.companion.recorder.ui.main.redeem.RedeemResultActivity;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.AccountSettings;

@RunWith(RobolectricTestRunner.class)
public class ConvertDetailActivityTest {
    /**
     * Static so the count survives JUnit creating a new instance for every test; the first signIn
     * yields session-1, the next session-2, and so on.
     */
    private static int users;
    /** Each test signs in its own user: the cloud stand-in lives as long as the test JVM. */
    private String TOKEN;

    @Before
    public void signIn() {
        RecorderCloud.start();
        // The counter is incremented before use, so no two tests in a run share a session or
        // account id.
        TOKEN = "session-" + (++users);
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-" + users);
        account.setSessionId(TOKEN);
        account.setPhoneNumber("13800000000");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        // A two-minute recording the recorder uploaded earlier.
        RecorderCloud.get().keepFile(TOKEN, SoundProto.SoundFile.newBuilder()
                .setFileId("rec-1").setFileName("Standup").setDuration(120000).build());
    }

    /**
     * Polls up to 500 rounds of 20 ms, idling the main looper after each sleep, and fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent the recording list builds for a row's convert button. */
    private static Intent convertIntent() {
        // The extras must match what ConvertDetailActivity reads; the file id must also match the
        // recording kept in signIn, or the order would name an unknown file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertDetailActivity.class);
        intent.putExtra("audioName", "Standup");
        // Duration is in milliseconds: 120000 is the two minutes charged against the balance, the
        // same value as the kept file's duration.
        intent.putExtra("duration", 120000);
        intent.putExtra("fileId", "rec-1");
        return intent;
    }

    @Test
    public void withoutTimeTheOrderWaitsOnAnUnpaidPurchase_aRedeemedCodeLetsTheRecordingBeConverted() throws Exception {
        ConvertDetailActivity convert = Robolectric.buildActivity(ConvertDetailActivity.class, convertIntent()).setup().get();
        View submit = convert.findViewById(R.id.btn_submit);
        View noTime = convert.findViewById(R.id.tv_no_time);
        // The no-time label appears only after the screen has learned that the balance falls
        // short, so the test waits for it before checking the submit button.
        await(() -> noTime.getVisibility() == View.VISIBLE);
        assertFalse(submit.isEnabled());

        // "Not enough time" opens the purchase, which answers unpaid.
        noTime.performClick();
        ShadowActivity.IntentForResult pay = shadowOf(convert).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Drains the next plain started intent so it does not linger in the queue for later
        // checks.
        shadowOf(convert).getNextStartedActivity();
        // RESULT_CANCELED with no data stands for an unpaid purchase, and submit must stay
        // disabled afterwards.
        shadowOf(convert).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(submit.isEnabled());

        // The user redeems a one-hour code from the recording list's redeem icon.
        RecorderCloud.get().issueRedeemCode("HOUR-1", 3600000L);
        RedeemCodeActivity redeem = Robolectric.buildActivity(RedeemCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemCodeActivity.class)).setup().get();
        ((EditText) redeem.findViewById(R.id.et_redeem_code)).setText(" HOUR-1 ");
        redeem.findViewById(R.id.btn_submit).performClick();
        // The result screen is started only after the asynchronous redeem call answers, so the
        // test polls for it.
        await(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        Intent result = shadowOf(redeem).getNextStartedActivity();
        assertEquals(RedeemResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("success", false));

        // Back on the order, the account now covers the recording.
        ConvertDetailActivity again = Robolectric.buildActivity(ConvertDetailActivity.class, convertIntent()).setup().get();
        View submitAgain = again.findViewById(R.id.btn_submit);
        await(submitAgain::isEnabled);
        submitAgain.performClick();
        await(again::isFinishing);
        // Result code 200 together with the file id tells the caller that the order was placed.
        assertEquals(200, shadowOf(again).getResultCode());
        assertEquals("rec-1", shadowOf(again).getResultIntent().getStringExtra("fileId"));
        Map<String, String> order = RecorderCloud.get().orders(TOKEN).get(0);
        assertEquals("rec-1", order.get("file_id"));
        // zh-CN is sent when no language was chosen on the spinner.
        assertEquals("zh-CN", order.get("language"));
        // Worked numbers: 3600000 − 120000 = 3480000 ms, or 58 minutes left after the two-minute
        // recording is charged.
        assertEquals(3600000L - 120000L, RecorderCloud.get().paymentTime(TOKEN));
    }

    @Test
    public void aCodeThatWasNeverIssuedIsRefusedOnTheSameScreen() throws Exception {
        RedeemCodeActivity redeem = Robolectric.buildActivity(RedeemCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemCodeActivity.class)).setup().get();
        ((EditText) redeem.findViewById(R.id.et_redeem_code)).setText("NOPE");
        redeem.findViewById(R.id.btn_submit).performClick();
        View error = redeem.findViewById(R.id.tv_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(redeem.findViewById(R.id.btn_submit).isEnabled());
        // A refused code starts no result screen, and the screen also disables submit.
        assertEquals(null, shadowOf(redeem).peekNextStartedActivity());
    }

    @Test
    public void anEnglishOrderWithSpeakersCarriesTheChosenOptions() throws Exception {
        RecorderCloud.get().issueRedeemCode("HOUR-2", 3600000L);
        // Redeems straight through the API and blocks until it answers, so the order screen opens
        // with the time already credited; errCode 0 marks success.
        assertEquals(0, app.core.ServerApi.getInstance().redeem(TOKEN, "HOUR-2").toBlocking().first().getErrCode());
        ConvertDetailActivity convert = Robolectric.buildActivity(ConvertDetailActivity.class, convertIntent()).setup().get();
        Spinner language = convert.findViewById(R.id.lang_spinner);
        // Spinner position 1 selects English, which the order sends as en-US.
        language.setSelection(1);
        // Idling lets the spinner's selection listener run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        // English has no speaker section; turning speakers on shows the far row too.
        assertEquals(View.GONE, convert.findViewById(R.id.layout_speaker).getVisibility());
        ((Switch) convert.findViewById(R.id.switch_speaker)).setChecked(true);
        assertEquals(View.VISIBLE, convert.findViewById(R.id.rl_far).getVisibility());
        // These two taps are expected to set short_option to 3 and long_option to 4 in the placed
        // order.
        convert.findViewById(R.id.tv_short_three).performClick();
        convert.findViewById(R.id.tv_long_four).performClick();
        View submit = convert.findViewById(R.id.btn_submit);
        await(submit::isEnabled);
        submit.performClick();
        await(convert::isFinishing);
        Map<String, String> order = RecorderCloud.get().orders(TOKEN).get(0);
        assertEquals("en-US", order.get("language"));
        assertEquals("3", order.get("short_option"));
        assertEquals("4", order.get("long_option"));
    }

    @Test
    public void aRefusedCodeCanBeCorrectedAndSubmittedAgain() throws Exception {
        RedeemCodeActivity redeem = Robolectric.buildActivity(RedeemCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemCodeActivity.class)).setup().get();
        EditText code = redeem.findViewById(R.id.et_redeem_code);
        code.setText("NOPE");
        redeem.findViewById(R.id.btn_submit).performClick();
        await(() -> redeem.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);

        code.setText("HOUR-3");
        // Changing the text after a refusal re-enables submit, so a corrected code can be sent.
        assertTrue(redeem.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void aChineseOrderWithSpeakersShowsTheFarRow() {
        ConvertDetailActivity convert = Robolectric.buildActivity(ConvertDetailActivity.class, convertIntent()).setup().get();
        // The default Chinese language shows the speaker section without any spinner change.
        assertEquals(View.VISIBLE, convert.findViewById(R.id.layout_speaker).getVisibility());
        ((Switch) convert.findViewById(R.id.switch_speaker)).setChecked(true);
        assertEquals(View.VISIBLE, convert.findViewById(R.id.rl_far).getVisibility());
    }
}
