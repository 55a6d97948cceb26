/*
 * Checks the fallback order of AccountUtil.getDisplayName by filling in one account field at a
 * time, from the weakest field to the strongest.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.torsazo.companion.account.network.api.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name the home drawer gives the signed-in account: nickname, else phone, else e-mail's user, else id. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    @Test
    public void anAccountWithoutNicknameOrPhoneIsNamedByItsEmailUserElseItsId() {
        // Each step adds a field that outranks the ones set before it, so each assertion shows the
        // new field taking over. An id alone gets the "ID: " prefix, and an e-mail gives the part
        // before '@'.
        AccountInfo account = new AccountInfo();
        account.setAccountId("7");
        assertEquals("ID: 7", AccountUtil.getDisplayName(account));
        account.setEmail("ann@example.com");
        assertEquals("ann", AccountUtil.getDisplayName(account));
        account.setPhoneNumber("13800000000");
        assertEquals("13800000000", AccountUtil.getDisplayName(account));
        account.setNickName("Ann");
        assertEquals("Ann", AccountUtil.getDisplayName(account));
    }
}
