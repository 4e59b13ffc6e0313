package com.lanvitia.imos.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.ReplayControlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules replay rests on: the speed index's label, code and clock step, and the days the ruler covers. */
public class ReplayRulesTest extends AppTestCase
{
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Speed (pause/resume/speed job): each toolbar index shows its label, sends the speed code the server reads
     * (0-4 backward 16x..1x, 9 normal, 10-13 forward 2x..16x) and moves the local clock the same way; the
     * buttons stop at the ends.
     */
    @Test
    public void speedIndexGivesLabelCodeAndStep()
    {
        // Index 5 is 1x: there is no 0x, so the labels go from -1x straight to 1x.
        String[] labels = {"-16x", "-8x", "-4x", "-2x", "-1x", "1x", "2x", "4x", "8x", "16x"};
        // The codes skip 5 to 8: backward ends at 4 and normal speed is 9.
        int[] codes = {0, 1, 2, 3, 4, 9, 10, 11, 12, 13};
        int[] steps = {-16, -8, -4, -2, -1, 1, 2, 4, 8, 16};
        PlayBackToolContainer tools = new PlayBackToolContainer(mActivity);
        ReplayControlUtil util = new ReplayControlUtil(null, null);
        TextView label = (TextView) tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_SPEED);
        for (int index = 0; index < labels.length; index++)
        {
            tools.setReplaySpeed(index);
            assertEquals(labels[index], label.getText().toString());
            assertEquals(codes[index], ReplayControlUtil.getSpeedValueByIndex(index));
            // The step is the speed times 1000, e.g. index 0 (-16x) moves the clock by -16000 per
            // second.
            assertEquals(steps[index] * 1000, util.getRecordStepPerSecond(index));
        }

        List<Integer> asked = new ArrayList<>();
        tools.setOnReplayToolClickListener(new PlayBackToolContainer.OnReplayToolClickListener()
        {
            public boolean onPlayClickListener(boolean isPlay)
            {
                return true;
            }

            public void onPlaySpeedClickListener(int index)
            {
                asked.add(index);
            }

            public void onPlaySnatchClickListener()
            {
            }
        });
        // From 8x, a forward click asks for index 9 (16x), and the second click, at the top end,
        // asks for nothing. Backward from index 1 works the same way down to 0.
        tools.setReplaySpeed(8);
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_FP).performClick();
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_FP).performClick();
        tools.setReplaySpeed(1);
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_BP).performClick();
        tools.findViewById(PlayBackToolContainer.TOOL_BTN_ID_BP).performClick();
        assertEquals(Arrays.asList(9, 0), asked);
    }

    /**
     * Ruler day bounds (ruler drag job): the ruler asks for the records of every day its span touches, so near
     * midnight the other day's recording is drawn on its side of the centre.
     */
    @Test
    public void rulerCoversTheDaysItsSpanTouches()
    {
        // A set, so a day asked for twice counts once and the order of the calls does not matter.
        TreeSet<String> asked = new TreeSet<>();
        List<RecordInfo> dayBefore = Collections.singletonList(
                new RecordInfo("2026-12-12 22:00:00", "2026-12-12 23:59:59", "late"));
        RulerView ruler = new RulerView(mActivity);
        ruler.setRulerViewListener(new RulerView.RulerViewListener()
        {
            public void onRulerDragComplete(String time)
            {
            }

            public List<RecordInfo> getVideoInfoList(String date, boolean isCanCallBack)
            {
                asked.add(date);
                // Every other day has no records, which null stands for.
                return date.equals("2026-12-12") ? dayBefore : null;
            }
        });
        // a tick (30 minutes) every ruler_space pixels: 8 ticks span two hours either side of the centre
        int width = 8 * mActivity.getResources().getDimensionPixelOffset(R.dimen.ruler_space);
        int height = 200;
        ruler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, width, height);
        // Runs the work queued on the main looper, so the requests checked below come only from
        // setCurrentTime.
        shadowOf(Looper.getMainLooper()).idle();

        asked.clear();
        // At noon the span runs from 10:00 to 14:00 and stays inside the day.
        ruler.setCurrentTime("2026-12-13 12:00:00", true);
        assertEquals(Collections.singleton("2026-12-13"), asked);
        asked.clear();
        // At 23:00 the span reaches 01:00, so the next day is asked for as well.
        ruler.setCurrentTime("2026-12-13 23:00:00", true);
        assertEquals(new TreeSet<>(Arrays.asList("2026-12-13", "2026-12-14")), asked);
        asked.clear();
        // At 01:00 the span starts at 23:00 the day before; the ruler stays centred here for the
        // draw below.
        ruler.setCurrentTime("2026-12-13 01:00:00", true);
        assertEquals(new TreeSet<>(Arrays.asList("2026-12-12", "2026-12-13")), asked);

        // the record strip: the day before's recording fills the ruler from its left edge to one hour left of
        // the centre (midnight), nothing right of that
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ruler.draw(new Canvas(bitmap));
        int recordColor = mActivity.getResources().getColor(R.color.ruler_video_record_color);
        int strip = stripRow(bitmap, recordColor);
        assertTrue("no record strip drawn", strip >= 0);
        // Each eighth of the width is 30 minutes from a left edge at 23:00, so width / 8 is 23:30,
        // inside the recording.
        assertEquals(recordColor, bitmap.getPixel(width / 8, strip));
        // width / 4 is midnight, where the recording ends; the pixels 2 either side fall on each
        // side of it.
        assertEquals(recordColor, bitmap.getPixel(width / 4 - 2, strip));
        assertTrue(bitmap.getPixel(width / 4 + 2, strip) != recordColor);
        // width * 3 / 4 is 02:00 on the 13th, which has no records.
        assertTrue(bitmap.getPixel(width * 3 / 4, strip) != recordColor);
    }

    /**
     * Finds the record strip as the first row whose pixel at width / 8 (23:30) has the record
     * colour, or -1 if there is none.
     */
    private static int stripRow(Bitmap bitmap, int color)
    {
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            if (bitmap.getPixel(bitmap.getWidth() / 8, y) == color)
            {
                return y;
            }
        }
        return -1;
    }
}
