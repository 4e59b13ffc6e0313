package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.KeepaliveService;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.stubs.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the app starts from its launcher, checks for updates and reaches Main. */
public class StartTest extends AppTestCase
{
    @Test
    public void launcherReachesMainWithMenuAndClock()
    {
        // LoadActivity goes on to Main by itself; the wait fails the test if Main has not appeared
        // within the 10000 limit.
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 10000));
        assertNotNull(host.service(KeepaliveService.class));

        Main main = host.current(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        assertEquals(6, menu.getAdapter().getCount());
        String clock = ((TextView) main.findViewById(R.id.textview_time)).getText().toString();
        // The clock text is the failure message, so a mismatch shows what was displayed; "9:05"
        // fails, "09:05" passes.
        assertTrue(clock, Pattern.matches("\\d\\d:\\d\\d", clock));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndCancelStillReachesMain()
    {
        // Must run before launch, so the update check sees version 2 named "2.0", which the dialog
        // title echoes.
        StandIns.update().setVersion(2, "2.0", new byte[] {1, 2, 3});
        host.launch(LoadActivity.class);
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 2.0", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.runUntil(() -> host.current(Main.class) != null, 10000));
    }

    @Test
    public void menuEntriesOpenTheirScreens()
    {
        Main main = host.launch(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        // The order must match the menu positions 0 to 5.
        Class<?>[] screens = {PlayActivity.class, PlayBack.class, DeviceCameraFavActivity.class,
                DeviceListActivity.class, FileCalendarActivity.class, DeviceManageActivity.class};
        for (int i = 0; i < screens.length; i++)
        {
            menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            // Pops the intent, so each pass sees only the one its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void exitConfirmationStopsKeepaliveService()
    {
        Main main = host.launch(Main.class);
        main.findViewById(R.id.button_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        // Lets the queued exit work run before the stopped services are read; get(0) needs
        // KeepaliveService to be the first service stopped.
        host.step();
        assertEquals(KeepaliveService.class.getName(), host.stoppedServices().get(0).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
