/*
 * Opens Settings from Main's option button before each test, then checks one action per test: the
 * receive-alarm switch is saved and broadcast, the update check either downloads and installs a
 * newer package or shows a "latest version" toast, and the terms row and back button navigate. The
 * update tests set what StandIns.update() reports and read back the file written to external
 * storage and the intents host records. Broadcasts, dialogs, toasts and started activities are
 * read through Robolectric shadows.
 */
package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of Settings, reached from Main's Option button: the alarm switches, the update check, terms. */
public class SettingTest extends AppTestCase
{
    private Setting mSetting;

    @Before
    public void openSettings()
    {
        // Settings is reached through Main's option button, so every test starts with Setting as
        // the current activity.
        Main main = host.launch(Main.class);
        main.findViewById(R.id.button_option).performClick();
        // One step lets the started Setting activity become current before it is looked up.
        host.step();
        mSetting = host.current(Setting.class);
    }

    /** Job: turning "receive alarms" off saves the setting and broadcasts the switch. */
    @Test
    public void alarmSwitchIsSavedAndBroadcast()
    {
        mSetting.findViewById(R.id.setting_receive_alarm_switch).performClick();
        // The step lets the click's saving and broadcast finish before they are checked.
        host.step();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(mSetting)
                .getBoolean("setting_receive_alarm", true));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        // Every broadcast with the switch action is scanned and the last one kept, because it
        // carries the switch's final value.
        for (Intent intent : sent)
        {
            if ("lanvitia_broadcast_alarm_switch".equals(intent.getAction()))
            {
                last = intent;
            }
        }
        assertFalse(last.getBooleanExtra("value", true));
    }

    /** Job: check for updates finds a newer version, and "update now" downloads it to mycloud.apk and installs it. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception
    {
        byte[] apk = {7, 8, 9, 10};
        // Version 5 and the four bytes set the update the check will find; the bytes are compared
        // with the downloaded file later.
        StandIns.update().setVersion(5, "5.0", apk);
        mSetting.findViewById(R.id.setting_update_layout).performClick();
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is built from the version name.
        assertEquals("New version 5.0", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 20 s for the download to finish and the install intent to be sent.
        assertTrue(host.runUntil(() -> !host.otherIntents().isEmpty(), 20000));
        File file = new File(Environment.getExternalStorageDirectory(), "mycloud.apk");
        // The downloaded file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = host.otherIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent opens the file with the Android package-archive type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Update check, no newer version: the "latest version" toast and no dialog. */
    @Test
    public void sameVersionSaysNoUpdate()
    {
        // No version is set here, so the check finds no newer version.
        mSetting.findViewById(R.id.setting_update_layout).performClick();
        assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows that no update dialog was built.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Job: the terms row hands over to TermActivity; back closes Settings. */
    @Test
    public void termsRowOpensTermsAndBackCloses()
    {
        mSetting.findViewById(R.id.setting_term_layout).performClick();
        // Takes the intent that the terms row started.
        Intent intent = shadowOf(mSetting).getNextStartedActivity();
        assertEquals(TermActivity.class.getName(), intent.getComponent().getClassName());

        mSetting.findViewById(R.id.setting_back_img).performClick();
        // The back image finishes Settings instead of starting another screen.
        assertTrue(mSetting.isFinishing());
    }
}
