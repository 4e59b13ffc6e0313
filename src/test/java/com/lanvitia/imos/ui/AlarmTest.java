package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.data.manager.AlarmMessageManager;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: alarms raised on a local video server (category 1) reach the user through KeepaliveService's polling
 * (Main's recent alarms, the Alarm screen, a status-bar notification) and can be confirmed there.
 */
public class AlarmTest extends AppTestCase
{
    /**
     * Under Robolectric this is the application context, so preferences, broadcasts and the
     * notification shadow all read the same state as the app.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private AirimosDevice mDevice;

    @Before
    public void setUp()
    {
        mDevice = storeLocalServer();
    }

    /** The server ends the test's session, so that its pending long poll returns and later alarms skip it. */
    @After
    public void endSession()
    {
        // The session is found by the device's unique key; it is null when the device never logged
        // in, and then nothing is ended.
        AirimosSession session = SessionManager.get(DeviceUtil.getDeviceUnique(mDevice));
        try
        {
            if (session != null && session.getUserSession() != null)
            {
                StandIns.video().logout(session.getUserSession());
            }
        }
        catch (AirException e)
        {
            // already ended
        }
    }

    /** Starts the app from its launcher and waits until KeepaliveService has logged the server in. */
    private Main start()
    {
        host.launch(LoadActivity.class);
        // Main alone is not enough, since alarms are fetched for a logged-in device; a false
        // result from runUntil fails here, before any alarm is raised.
        assertTrue(host.runUntil(() -> host.current(Main.class) != null && DeviceUtil.isDeviceLogin(mDevice), 20000));
        return host.current(Main.class);
    }

    private VideoServer.Alarm raise(String name, String time)
    {
        VideoServer.Alarm alarm = new VideoServer.Alarm();
        // nanoTime makes every event code distinct, so the "configAlarm" call checked after a
        // confirmation belongs to exactly one alarm.
        alarm.eventCode = "evt-" + System.nanoTime();
        alarm.srcCode = "cam-gate";
        alarm.srcName = "Gate";
        alarm.activeName = name;
        alarm.alarmType = 1;
        alarm.level = 2;
        alarm.time = time;
        // The detail dialog of a selected alarm shows this text, at row 6 of its field list.
        alarm.description = name + " at the gate";
        alarm.camera = "cam-gate";
        StandIns.video().raiseAlarm(alarm);
        return alarm;
    }

    /** The text of a view in the row that the list's adapter gives for a position. */
    private static String rowText(ListView list, int position, int id)
    {
        // A null convertView makes the adapter build a fresh row, so the check does not depend on
        // which rows the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(ListView list)
    {
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter counts as empty, so runUntil can poll it before the first
        // alarm arrives.
        return adapter == null ? 0 : adapter.getCount();
    }

    private List<Notification> notifications()
    {
        // Robolectric's NotificationManager shadow keeps each posted notification that was not
        // cancelled; a replaced one shows once.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Job: two alarms raised on the server appear newest first in Main's list and in Alarm, with a notification. */
    @Test
    public void raisedAlarmsShowNewestFirstWithNotification() throws Exception
    {
        Main main = start();
        ListView recent = (ListView) main.findViewById(R.id.listview_alarm);
        raise("Motion", "2026-12-13 10:00:00");
        // Each alarm is awaited before the next is raised, so they come in separate polls and the
        // second has to go in front of the first.
        assertTrue(host.runUntil(() -> count(recent) == 1, 20000));
        raise("Intrusion", "2026-12-13 10:05:00");
        assertTrue(host.runUntil(() -> count(recent) == 2, 20000));
        assertEquals("Intrusion", rowText(recent, 0, R.id.main_notice_name));
        assertEquals("2026-12-13 10:00:00", rowText(recent, 1, R.id.time));

        List<Notification> shown = notifications();
        // One notification covers both alarms, and its ticker counts them: two alarms give "(2
        // new)".
        assertEquals(1, shown.size());
        assertEquals("Alarm: Intrusion (2 new)", shown.get(0).tickerText.toString());

        // the notification opens Alarm, newest first, and its drawer shows for a while
        shown.get(0).contentIntent.send();
        // Sending the PendingIntent only queues the activity start; the step lets it run before
        // Alarm is looked up.
        host.step();
        Alarm alarm = host.current(Alarm.class);
        ListView list = (ListView) alarm.findViewById(R.id.alarm_listView);
        assertEquals(2, count(list));
        assertEquals("Intrusion", rowText(list, 0, R.id.name));
        assertEquals("Motion", rowText(list, 1, R.id.name));
        View drawer = alarm.findViewById(R.id.panelContent);
        assertEquals(View.GONE, drawer.getVisibility());
        // The drawer stays hidden at open, shows once 2 s of looper time have passed, and hides
        // again 4 s later, 6 s after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, drawer.getVisibility());
        // Back returns to Main, whose list "recent" is used again below.
        alarm.findViewById(R.id.alarm_back_btn).performClick();
        host.step();

        // a tap on the older alarm in Main opens Alarm with that alarm selected
        recent.performItemClick(null, 1, 1);
        host.step();
        list = (ListView) host.current(Alarm.class).findViewById(R.id.alarm_listView);
        // Row 1 is Motion, the older alarm, and only that selected row shows its buttons.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.buttonLayout).getVisibility());
    }

    /** Job: a selected alarm shows its details, back clears the selection, confirm reaches the server and removes it. */
    @Test
    public void confirmingAnAlarmReachesTheServer()
    {
        Main main = start();
        ListView recent = (ListView) main.findViewById(R.id.listview_alarm);
        VideoServer.Alarm motion = raise("Motion", "2026-12-13 10:00:00");
        assertTrue(host.runUntil(() -> count(recent) == 1, 20000));
        raise("Intrusion", "2026-12-13 10:05:00");
        assertTrue(host.runUntil(() -> count(recent) == 2, 20000));
        main.findViewById(R.id.layout_alarm).performClick();
        host.step();
        Alarm alarm = host.current(Alarm.class);
        ListView list = (ListView) alarm.findViewById(R.id.alarm_listView);

        // Position 1 is Motion, raised first and so shown second.
        list.performItemClick(null, 1, 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttonLayout).getVisibility());
        row.findViewById(R.id.summary).performClick();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's title is the alarm's camera code.
        assertEquals("cam-gate", shadowOf(detail).getTitle().toString());
        ListView fields = (ListView) shadowOf(detail).getView();
        assertEquals("Motion at the gate", rowText(fields, 6, android.R.id.text2));
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Back is clicked on the row built before the dialog; a freshly built row then shows that
        // the selection was cleared.
        row.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.buttonLayout).getVisibility());

        // The selection has to be made again before check, since back cleared it.
        list.performItemClick(null, 1, 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.check).performClick();
        // the confirmation waits for the server's pending long poll (up to 15 s) on the app's task queue
        assertTrue(host.runUntil(() -> count(list) == 1, 25000));
        // The server saw the confirmation for Motion's own event code, with the fixed suggestion
        // text.
        assertTrue(StandIns.video().calls().contains("configAlarm " + motion.eventCode));
        assertTrue(motion.confirmed);
        assertEquals("Confirmed on the mobile client", motion.ackSuggest);
        assertEquals("Alarm confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals("Intrusion", rowText(list, 0, R.id.name));
        // The confirmed alarm leaves Main's recent list as well as the Alarm list.
        assertEquals(1, count(recent));

        alarm.findViewById(R.id.alarm_back_btn).performClick();
        host.step();
        assertTrue(host.current() instanceof Main);
    }

    /** Job: with receiving switched off no alarm is fetched; switched on again, the waiting alarm arrives. */
    @Test
    public void receivingSwitchedOffFetchesNoAlarm()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        // commit writes at once, unlike apply, so the setting is stored before the app starts and
        // reads it.
        prefs.edit().putBoolean("setting_receive_alarm", false).commit();
        Main main = start();
        ListView recent = (ListView) main.findViewById(R.id.listview_alarm);
        raise("Motion", "2026-12-13 10:00:00");
        // the first keepalive, 10 s after login, is queued after any poll the login started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A keepalive proves a poll round ran while receiving was off, so the empty list is not
        // just a fetch that has not finished.
        assertTrue(host.runUntil(() -> StandIns.video().calls().contains("userKeepAlive"), 20000));
        host.step();
        assertEquals(0, count(recent));
        assertTrue(notifications().isEmpty());

        // switched on as the Setting screen does it
        prefs.edit().putBoolean("setting_receive_alarm", true).commit();
        // The stored value and the broadcast are both set, as Setting does, so the test does not
        // rest on which of them the app reads.
        mApp.sendBroadcast(new Intent("lanvitia_broadcast_alarm_switch").putExtra("value", true));
        // The alarm raised while receiving was off was kept by the server and is fetched now.
        assertTrue(host.runUntil(() -> count(recent) == 1, 20000));
    }

    /** Job: the Alarm screen's checkbox keeps alarms out of the status bar; unchecked, they show there again. */
    @Test
    public void checkboxKeepsAlarmsOutOfTheStatusBar()
    {
        Main main = start();
        ListView recent = (ListView) main.findViewById(R.id.listview_alarm);
        raise("Motion", "2026-12-13 10:00:00");
        assertTrue(host.runUntil(() -> count(recent) == 1, 20000));
        assertEquals(1, notifications().size());
        main.findViewById(R.id.layout_alarm).performClick();
        host.step();
        CheckBox box = (CheckBox) host.current(Alarm.class).findViewById(R.id.alarm_checkbox);
        assertFalse(box.isChecked());

        box.performClick();
        host.step();
        // Checking stores false; the read's default of true makes the assert fail if nothing was
        // written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("setting_alarm_to_titlebar", true));
        // Checking also removes the notification that was already shown.
        assertTrue(notifications().isEmpty());
        raise("Intrusion", "2026-12-13 10:05:00");
        assertTrue(host.runUntil(() -> count(recent) == 2, 20000));
        assertTrue(notifications().isEmpty());

        box.performClick();
        host.step();
        raise("Smoke", "2026-12-13 10:10:00");
        assertTrue(host.runUntil(() -> count(recent) == 3, 20000));
        // Only alarms that arrive after unchecking are counted: Intrusion, kept out of the status
        // bar, makes no "(2 new)".
        assertEquals("Alarm: Smoke (1 new)", notifications().get(0).tickerText.toString());
    }

    /**
     * Rules under the jobs: a batch comes oldest first and lands newest first in front of older alarms; at most
     * ALARM_MESSAGES_MAX are kept, the oldest dropped from the list and from the database.
     */
    @Test
    public void keptAlarmsAreNewestFirstAndCapped()
    {
        List<AirimosMessage> all = new ArrayList<>();
        // There are ALARM_MESSAGES_MAX + 3 messages, so the last push overflows the cap by exactly
        // three: m0, m1 and m2 are dropped, and m3 is the oldest kept.
        for (int i = 0; i < AlarmMessageManager.ALARM_MESSAGES_MAX + 3; i++)
        {
            AirimosMessage message = new AirimosMessage();
            message.setActiveName("m" + i);
            message.setAlarmEventCode("e" + i);
            all.add(message);
        }
        // The batch [m0, m1] comes oldest first and lands as m1, m0; the next batch, m2, goes in
        // front of both.
        AlarmMessageManager.pushAlarm(mApp, new ArrayList<>(all.subList(0, 2)));
        AlarmMessageManager.pushAlarm(mApp, new ArrayList<>(all.subList(2, 3)));
        List<AirimosMessage> kept = AlarmMessageManager.getAlarmMessages();
        assertEquals(Arrays.asList("m2", "m1", "m0"), names(kept));
        // Sets are compared because the database's order is not part of the rule.
        assertEquals(new HashSet<>(names(kept)), new HashSet<>(names(DBService.getInstance(mApp).queryAllAlarm())));

        AlarmMessageManager.pushAlarm(mApp, new ArrayList<>(all.subList(3, all.size())));
        // "kept" was fetched before this push and is read again without a new fetch, so
        // getAlarmMessages hands out the live list.
        assertEquals(AlarmMessageManager.ALARM_MESSAGES_MAX, kept.size());
        assertEquals("m" + (all.size() - 1), kept.get(0).getActiveName());
        assertEquals("m3", kept.get(kept.size() - 1).getActiveName());
        assertEquals(new HashSet<>(names(kept)), new HashSet<>(names(DBService.getInstance(mApp).queryAllAlarm())));
    }

    private static List<String> names(List<AirimosMessage> messages)
    {
        List<String> names = new ArrayList<>();
        for (AirimosMessage message : messages)
        {
            names.add(message.getActiveName());
        }
        return names;
    }
}
