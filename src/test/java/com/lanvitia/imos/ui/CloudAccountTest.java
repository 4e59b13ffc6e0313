/*
 * Drives the MyCloud account screens through AppTestCase's host. Each test opens Main, goes on to
 * Setting and its login dialog, fills in the dialogs, and checks the outcome in three places: the
 * CloudServer account records, the default SharedPreferences and DDNSUtil's login state. Dialogs
 * are always read as the latest AlertDialog, so each lookup must come right after the click that
 * opened that dialog. host.step() runs queued main-thread work after a local click, while
 * host.runUntil waits for anything that needs a round trip to the cloud.
 */
package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.stubs.CloudServer;
import com.lanvitia.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs: the MyCloud account from Main → Option → Setting (sign up, sign in, sign out, contact data), and auto-login at start. */
public class CloudAccountTest extends AppTestCase
{
    /**
     * The cloud object shared through StandIns, used both to seed accounts and to inspect what
     * reached the cloud.
     */
    private CloudServer mCloud;

    @Before
    public void setUp()
    {
        mCloud = StandIns.cloud();
        // Clearing here also empties calls(), which emptyUserNameIsRefusedByTheDialog relies on to
        // show that the cloud was never asked.
        mCloud.clear();
    }

    /**
     * Goes from Main through the option button to Setting, then taps the login info row so that
     * the login dialog is the latest AlertDialog. A step after each click makes the started
     * activity current before it is looked up.
     */
    private Setting openSetting()
    {
        Main main = host.launch(Main.class);
        main.findViewById(R.id.button_option).performClick();
        host.step();
        Setting setting = host.current(Setting.class);
        setting.findViewById(R.id.setting_login_info_layout).performClick();
        host.step();
        return setting;
    }

    /**
     * Robolectric keeps only the most recently shown AlertDialog, so this gives the intended
     * dialog only when called straight after the click that opened it.
     */
    private static AlertDialog dialog()
    {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sets the text on the dialog's EditText directly, with no typing events; a wrong id gives a
     * NullPointerException.
     */
    private static void type(AlertDialog dialog, int id, String text)
    {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * The app's default preferences, where the saved user, the saved password and the auto-login
     * flag are read back.
     */
    private static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Job: sign up through the login dialog (terms shown), give the contact data, sign out, sign in again. */
    @Test
    public void signUpThenSignOutAndSignIn()
    {
        Setting setting = openSetting();
        // The login dialog's positive button opens the sign-up dialog; signing in is the neutral
        // button, used further down.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        AlertDialog register = dialog();
        register.findViewById(R.id.tv_term_name).performClick();
        host.step();
        // Non-breaking spaces are turned into plain ones so that startsWith can compare against an
        // ordinary string.
        String terms = ((TextView) host.current(TermActivity.class).findViewById(R.id.tv_term_content)).getText()
                .toString().replace('\u00a0', ' ');
        assertTrue(terms, terms.startsWith("MyCloud Terms of Use"));
        // Finishing the terms screen and stepping returns to Setting, with the sign-up dialog
        // still open for the next steps.
        host.current(TermActivity.class).finish();
        host.step();

        type(register, R.id.setting_username, "alice01");
        type(register, R.id.setting_password, "secret12");
        ((CheckBox) register.findViewById(R.id.checkbox_agree_term)).setChecked(true);
        register.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The agreement screen opens only after the cloud has accepted the sign-up, so its
        // appearance marks the end of the round trip.
        assertTrue(host.runUntil(() -> host.current(CollectionAgreementActivity.class) != null, 15000));
        CloudServer.Account account = mCloud.account(CloudServer.INTERNATIONAL, "alice01");
        // The cloud holds the MD5 of the password, so the check hashes the same input with
        // CloudServer.md5.
        assertEquals(CloudServer.md5("secret12"), account.password);
        assertTrue(DDNSUtil.isLogin());
        assertTrue(prefs().getBoolean("setting_login_auto", false));
        assertEquals("Signed in as alice01",
                ((TextView) setting.findViewById(R.id.setting_login_info_msg)).getText().toString());

        CollectionAgreementActivity agreement = host.current(CollectionAgreementActivity.class);
        ((EditText) agreement.findViewById(R.id.edit_email)).setText("alice@mail.example");
        ((CheckBox) agreement.findViewById(R.id.checkbox_agree_term)).setChecked(true);
        // Sending the agreement passes the email and the agreement to the cloud; the test then
        // waits until Setting is current again.
        agreement.findViewById(R.id.btn_agree_collection).performClick();
        assertTrue(host.runUntil(() -> host.current() == setting, 15000));
        // account is the record the cloud holds, so its fields show what was sent; agreeflag is
        // kept as the string "true".
        assertEquals("alice@mail.example", account.email);
        assertEquals("true", account.agreeflag);

        // Signing out leaves the saved password as an empty string and turns auto-login off.
        setting.findViewById(R.id.setting_btn_logout).performClick();
        host.step();
        assertFalse(DDNSUtil.isLogin());
        assertEquals("", prefs().getString("setting_login_passwd", null));
        assertFalse(prefs().getBoolean("setting_login_auto", true));

        setting.findViewById(R.id.setting_login_info_layout).performClick();
        host.step();
        AlertDialog login = dialog();
        // The user name is still saved after sign-out, so the login dialog opens with it filled
        // in.
        assertEquals("alice01", ((EditText) login.findViewById(R.id.setting_username)).getText().toString());
        type(login, R.id.setting_password, "secret12");
        // The dialog closes only after a successful answer, so the wait covers both the login
        // state and the dialog.
        login.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(host.runUntil(() -> DDNSUtil.isLogin() && !login.isShowing(), 15000));
        assertEquals("secret12", prefs().getString("setting_login_passwd", null));
        assertEquals("alice01", DDNSUtil.getUserName());
        assertEquals(setting, host.current());
    }

    /** Job: a wrong password is answered by the cloud, and its error is shown; nothing is signed in. */
    @Test
    public void wrongPasswordShowsCloudError()
    {
        // The account exists, but with a different password from the one typed below.
        mCloud.addAccount(CloudServer.INTERNATIONAL, "bob0001", "right123");
        openSetting();
        AlertDialog login = dialog();
        type(login, R.id.setting_username, "bob0001");
        type(login, R.id.setting_password, "wrong123");
        login.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The expected text comes from the app's own string resource, so the check holds whatever
        // that resource's wording is.
        String error = RuntimeEnvironment.getApplication().getString(R.string.ERR_USER_PWD_NOT_MATCH);
        assertTrue(host.runUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(DDNSUtil.isLogin());
        // On failure the dialog stays open and no password is saved.
        assertTrue(login.isShowing());
        assertEquals("", prefs().getString("setting_login_passwd", null));
    }

    /** Job: the sign-up dialog refuses an empty user name itself, without asking the cloud. */
    @Test
    public void emptyUserNameIsRefusedByTheDialog()
    {
        openSetting();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        AlertDialog register = dialog();
        type(register, R.id.setting_password, "secret12");
        ((CheckBox) register.findViewById(R.id.checkbox_agree_term)).setChecked(true);
        // The user name field is left empty. A single step is enough because the refusal happens
        // locally, with no cloud call.
        register.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_ddns_user_valid),
                ShadowToast.getTextOfLatestToast());
        assertTrue(register.isShowing());
        assertTrue(mCloud.calls().isEmpty());
    }

    /** Job: with automatic sign-in saved, the launcher signs in before it hands over to Main. */
    @Test
    public void autoLoginAtStart()
    {
        // The seeded account has agreeflag "false"; the test still expects the app to reach Main.
        mCloud.addAccount(CloudServer.INTERNATIONAL, "dave001", "pass1234").agreeflag = "false";
        // Writes the same three keys a sign-in with auto-login would save, as if an earlier run
        // had signed in.
        prefs().edit().putBoolean("setting_login_auto", true).putString("setting_login_user", "dave001")
                .putString("setting_login_passwd", "pass1234").commit();
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 15000));
        // By the time Main is current, the launcher has already signed in, so no further wait is
        // needed here.
        assertTrue(DDNSUtil.isLogin());
        assertEquals("dave001", DDNSUtil.getUserName());
    }
}
