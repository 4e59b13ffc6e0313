package com.lanvitia.imos;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.Main;
import com.lanvitia.imos.ui.PlayBack;
import com.lanvitia.imos.ui.TimeFragmentActivity;
import com.lanvitia.stubs.Host;
import com.lanvitia.stubs.StandIns;
import com.lanvitia.stubs.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the tests: the stand-ins run, the app's process state starts clean for each test (Robolectric
 * makes a new application and database, the process-wide statics are cleared), and the host starts what the
 * app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected final Host host = new Host();

    @Before
    public void startStandIns() throws Exception
    {
        StandIns.start();
        StandIns.update().setVersion(1, "1.0", new byte[0]);
        Host.resetProcess();
    }

    /** Stores the video-server stand-in as DeviceAddLocalActivity stores a local server; KeepaliveService logs it in. */
    protected static AirimosDevice storeLocalServer()
    {
        AirimosDevice device = new AirimosDevice();
        device.setName("Office");
        device.setServer(StandIns.VIDEO_ADDRESS);
        device.setPort(VideoServer.LOGIN_PORT);
        device.setUser("admin");
        device.setPassword(MD5.md5("admin123"));
        DeviceManager.getInstance(RuntimeEnvironment.getApplication()).updateDevice(device);
        return device;
    }

    /** Main → Playback, searches the camera, picks it and sets the date and time; returns the replaying screen. */
    protected PlayBack replay(String camera, int year, int month, int day, int hour, int minute)
    {
        Main main = host.current(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        int playback = 1; // the second row, "Playback"
        assertEquals(main.getString(R.string.TITLE_PLAYBACK),
                ((java.util.Map<?, ?>) menu.getAdapter().getItem(playback)).get("name"));
        menu.performItemClick(null, playback, menu.getAdapter().getItemId(playback));
        assertTrue(host.runUntil(() -> host.current(PlayBack.class) != null, 10000));
        PlayBack empty = host.current(PlayBack.class);
        View search = empty.findViewById(R.id.play_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) ((ViewGroup) search).getChildAt(0)).setText(camera);
        empty.findViewById(R.id.play_btn_search).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView found = (ListView) popup.getContentView().findViewById(R.id.play_search_popu_listview);
        found.performItemClick(null, 0, 0);
        assertTrue(host.runUntil(() -> host.current(TimeFragmentActivity.class) != null, 10000));

        TimeFragmentActivity picker = host.current(TimeFragmentActivity.class);
        find(picker.getSupportFragmentManager().findFragmentById(R.id.DatePickerDialog).getView(), DatePicker.class)
                .updateDate(year, month - 1, day);
        picker.findViewById(R.id.btnChangeTime).performClick();
        host.step();
        TimePicker time = find(picker.getSupportFragmentManager().findFragmentById(R.id.TimePickerDialog).getView(),
                TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(R.id.time_confirm).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute),
                result.getStringExtra("datetime"));
        // the system hands the picker's result to the screen that asked for it (the same PlayBack, singleTop)
        shadowOf(empty).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
        host.step();
        return empty;
    }

    protected static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** A finger pulls the list down from its top and lets go; the app takes the gesture in. */
    protected void pull(View view)
    {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1200; y += 40)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
        host.step();
    }

    /** The value of the owner's own field of that name, private or not. */
    protected static Object field(Object owner, String name)
    {
        try
        {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopApp()
    {
        host.shutdown();
    }
}
