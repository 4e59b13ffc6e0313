/*
 * Writes recordings and snapshots under lanvitia/media/<video|snatch>/<yyyyMMdd>/ on external
 * storage, then checks how the app shows them. Each test opens Main's fifth menu entry to reach
 * FileCalendarActivity, then moves on to the day preview grid, FileDisplayActivity's folder list
 * or ImageBrowserActivity. Dates come from day and month relative to today, so the calendar checks
 * hold in any month; the folder-list tests use fixed folder names instead. Loading is
 * asynchronous, so checks poll with until, which advances the main looper 100 ms per step, or with
 * untilDrawn, which also draws the window so scroll animations progress. Reading helpers find a
 * month's grid by the date of its cell 15 and a day's cell by position minus the first visible
 * position.
 */
package com.lanvitia.imos.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.adaptor.CalendarDateAdapter;
import com.lanvitia.imos.adaptor.FileDisplayExpandableListAdapter;
import com.lanvitia.imos.adaptor.VideoPreViewAdaptor;
import com.lanvitia.imos.resale.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of Local files (Main → Files): the media calendar, a day's previews, deleting, the folder list and the
 * image browser, on recordings (.264) and snapshots (.bmp) laid down where the app keeps them.
 */
public class LocalFilesTest extends AppTestCase
{
    /** Job: the calendar marks the days of this month that have files, with their video and photo counts. */
    @Test
    public void calendarMarksDaysWithFiles() throws Exception
    {
        // The first and third of the current month; the second is left empty on purpose.
        String first = day(0, 1), third = day(0, 3);
        // The first gets one recording and two snapshots, the third one snapshot.
        recording(first, "Gate", "080000");
        snapshot(first, "Gate", "080100", 0xFF0000);
        snapshot(first, "Hall", "090000", 0x00FF00);
        snapshot(third, "Hall", "100000", 0x0000FF);

        FileCalendarActivity calendar = openCalendar();
        GridView month = monthGrid(calendar, 0);
        // Marks appear after the files are scanned asynchronously.
        assertTrue(until(() -> marked(month, first) && marked(month, third)));
        assertEquals("1", text(cell(month, first), R.id.video_count_text));
        assertEquals("2", text(cell(month, first), R.id.image_count_text));
        assertEquals("0", text(cell(month, third), R.id.video_count_text));
        assertEquals("1", text(cell(month, third), R.id.image_count_text));
        // A day without files stays unmarked.
        assertFalse(marked(month, day(0, 2)));
    }

    /** Job: tapping a day shows its recordings then its snapshots with their counts; a recording opens in a
     *  viewer, a snapshot in the image browser. */
    @Test
    public void dayShowsItsRecordingsAndSnapshots() throws Exception
    {
        String first = day(0, 1);
        File video = recording(first, "Gate", "080000");
        File image = snapshot(first, "Hall", "090000", 0x00FF00);
        snapshot(first, "Hall", "091500", 0x0000FF);
        FileCalendarActivity calendar = openCalendar();
        // openDay waits until all three files are in the grid and laid out.
        GridView preview = openDay(calendar, first, 3);

        assertEquals("1", text(calendar, R.id.videoImageText));
        assertEquals("2", text(calendar, R.id.photoImageText));
        // Recordings come before snapshots, so item 0 is the recording.
        VideoPreViewAdaptor items = (VideoPreViewAdaptor) preview.getAdapter();
        assertTrue(items.getItem(0).isVideoFile());
        assertEquals(video.getPath(), items.getItem(0).getVideoPath());
        assertFalse(items.getItem(1).isVideoFile());
        assertEquals("Gate", text(preview.getChildAt(0), R.id.addressText));
        // The time is read from the file name: the day plus "080000" shows as the dashed date and
        // 08:00:00.
        assertEquals(dashed(first) + " 08:00:00", text(preview.getChildAt(0), R.id.timeText));

        preview.performItemClick(preview.getChildAt(0), 0, 0);
        host.step();
        Intent view = host.otherIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(video.getPath(), view.getData().getPath());

        // The test does not fix the order of the two snapshots, so the tapped position (1 or 2) is
        // found from the adapter.
        int at = items.getItem(1).getVideoPath().equals(image.getPath()) ? 1 : 2;
        preview.performItemClick(preview.getChildAt(at), at, at);
        host.step();
        ImageBrowserActivity browser = host.current(ImageBrowserActivity.class);
        assertNotNull(browser);
        // The browser receives all of the day's snapshots, and its position points at the one
        // tapped.
        ArrayList<String> list = browser.getIntent().getStringArrayListExtra("image_list");
        assertEquals(2, list.size());
        assertEquals(image.getPath(), list.get(browser.getIntent().getIntExtra("image_position", -1)));
    }

    /** Job: in selection mode a tapped file is selected, and delete with its confirmation removes it from the
     *  storage and from the day's list. */
    @Test
    public void deletingASelectedFileRemovesItFromDiskAndList() throws Exception
    {
        String first = day(0, 1);
        File video = recording(first, "Gate", "080000"), image = snapshot(first, "Hall", "090000", 0x00FF00);
        FileCalendarActivity calendar = openCalendar();
        GridView preview = openDay(calendar, first, 2);
        View delete = calendar.findViewById(R.id.delete_Btn);

        // more_Btn enters selection mode, so a tap then selects the file instead of opening it.
        calendar.findViewById(R.id.more_Btn).performClick();
        preview.performItemClick(preview.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();

        // The list reloads asynchronously after the confirmation.
        assertTrue(until(() -> preview.getAdapter().getCount() == 1));
        assertFalse(video.exists());
        assertTrue(image.exists());
        // The day's counters and the calendar cell both drop the deleted recording.
        assertEquals("0", text(calendar, R.id.videoImageText));
        assertEquals("1", text(calendar, R.id.photoImageText));
        assertEquals("0", text(cell(monthGrid(calendar, 0), first), R.id.video_count_text));
    }

    /** Job: "select all" then delete empties the day (the selected list is the day's whole file list) and unmarks it. */
    @Test
    public void selectAllDeletesTheWholeDay() throws Exception
    {
        String first = day(0, 1);
        File video = recording(first, "Gate", "080000"), image = snapshot(first, "Hall", "090000", 0x00FF00);
        FileCalendarActivity calendar = openCalendar();
        GridView preview = openDay(calendar, first, 2);
        // The order matters: selection mode first, then select all, then delete.
        for (int id : new int[] {R.id.more_Btn, R.id.checkAll_Btn, R.id.delete_Btn})
        {
            calendar.findViewById(id).performClick();
        }
        confirm();
        assertTrue(until(() -> preview.getAdapter().getCount() == 0));
        assertFalse(video.exists() || image.exists());
        // the emptied day loses its mark in the calendar
        assertTrue(until(() -> !marked(monthGrid(calendar, 0), first)));
    }

    /** Job: the folder list shows every day folder, newest first with its file count, with thumbnails; a
     *  recording opens in a viewer and a snapshot in the image browser. */
    @Test
    public void folderListShowsEachDay() throws Exception
    {
        // Two fixed folders: three files in the newer one and one in the older.
        File video = recording("20261213", "Gate", "080000");
        snapshot("20261213", "Hall", "090000", 0xFF0000);
        snapshot("20261213", "Hall", "091500", 0xFF0000);
        snapshot("20261101", "Gate", "120000", 0x00FF00);
        FileDisplayActivity folders = openFolderList(openCalendar());
        ExpandableListView list = folders.findViewById(R.id.file_display_expandablelistview);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The list's children are laid out as group header, thumbnail row, next header, so child 0
        // is the newer day with 3 files and child 2 the older day.
        assertEquals("20261213", text(list.getChildAt(0), R.id.file_display_group_name));
        assertEquals("3", text(list.getChildAt(0), R.id.file_display_group_online_num));
        assertEquals("20261101", text(list.getChildAt(2), R.id.file_display_group_name));
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        // Tile 2 of the row holds the first snapshot; tile 1 is the recording.
        ViewGroup imageTile = (ViewGroup) row.findViewById(R.id.fileImage2);
        // The thumbnail loads asynchronously; once loaded, its bitmap shows the snapshot's colour
        // 0xFF0000 as the opaque pixel 0xFFFF0000.
        assertTrue(until(() -> pixel(imageTile.getChildAt(0)) == 0xFFFF0000));

        // Tile 1 is the recording and opens in another app.
        row.findViewById(R.id.fileImage1).performClick();
        host.step();
        assertEquals("video/*", host.otherIntents().get(0).getType());
        assertEquals(video.getPath(), host.otherIntents().get(0).getData().getPath());

        imageTile.performClick();
        host.step();
        ImageBrowserActivity browser = host.current(ImageBrowserActivity.class);
        ArrayList<String> images = browser.getIntent().getStringArrayListExtra("image_list");
        assertEquals(2, images.size());
        // The expected path is taken from the adapter's own data for item 1 of group 0, the file
        // under the tapped tile.
        String second = ((FileDisplayExpandableListAdapter) list.getExpandableListAdapter())
                .getContactEntryGroupArray().getGroup(0).get(1).getVideoPath();
        assertEquals(second, images.get(browser.getIntent().getIntExtra("image_position", -1)));
    }

    /** Job: the image browser pages through a day's snapshots, a tap hides and shows its bars, and delete with
     *  its confirmation removes the snapshot; back returns to the folder list with the delete flag. */
    @Test
    public void browserPagesThroughImagesAndDeletesOne() throws Exception
    {
        snapshot("20261213", "Gate", "080000", 0xFF0000);
        snapshot("20261213", "Hall", "090000", 0x00FF00);
        snapshot("20261213", "Yard", "100000", 0x0000FF);
        FileDisplayActivity folders = openFolderList(openCalendar());
        ExpandableListView list = folders.findViewById(R.id.file_display_expandablelistview);
        // Opens the browser from the day's first tile.
        list.getChildAt(1).findViewById(R.id.fileImage1).performClick();
        host.step();
        ImageBrowserActivity browser = host.current(ImageBrowserActivity.class);
        ArrayList<String> images = browser.getIntent().getStringArrayListExtra("image_list");
        ViewGroup content = browser.findViewById(android.R.id.content);
        // The pager is found as the first child of the content's root view.
        ViewPager pager = (ViewPager) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("1/3", text(browser, R.id.page_text));

        swipeLeft(pager);
        // Waits, drawing each step, until the caption begins with the second image's camera name.
        assertTrue(untilDrawn(browser, () -> text(browser, R.id.camera_info_text).startsWith(name(images.get(1)))));
        assertEquals("2/3", text(browser, R.id.page_text));

        // Each tap on the shown page toggles the delete button and the page text.
        View page = shownPage(pager);
        tap(page);
        assertTrue(until(() -> !browser.findViewById(R.id.btn_delete).isShown()));
        assertFalse(browser.findViewById(R.id.page_text).isShown());
        tap(page);
        assertTrue(until(() -> browser.findViewById(R.id.btn_delete).isShown()));

        // The file is captured before the delete, while the path still names it.
        File deleted = new File(images.get(1));
        browser.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(deleted.exists());
        // The pager shrinks to two, and the current index 1 is now the last page, so it shows
        // "2/2".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", text(browser, R.id.page_text));

        // Back finishes the browser; the folder list on top carries delete=true in its intent.
        browser.findViewById(R.id.btn_back).performClick();
        host.step();
        assertTrue(browser.isFinishing());
        FileDisplayActivity back = host.current(FileDisplayActivity.class);
        assertTrue(back.getIntent().getBooleanExtra("delete", false));
    }

    /** Rule: a month page shows the month that far from today; the buttons page by one month and stop at the
     *  first page, and a file of last month is marked on last month's page. */
    @Test
    public void monthButtonsPageByMonthAndStopAtTheEnds() throws Exception
    {
        // The 15th of last month.
        String lastMonth = day(-1, 15);
        snapshot(lastMonth, "Gate", "080000", 0xFF0000);
        FileCalendarActivity calendar = openCalendar();
        assertEquals(month(0), text(calendar, R.id.top_date));

        calendar.findViewById(R.id.btn_pre_month).performClick();
        assertEquals(month(-1), text(calendar, R.id.top_date));
        // Searches the pager's laid-out pages for last month's grid.
        GridView previous = monthGrid(calendar, -1);
        assertTrue(until(() -> marked(previous, lastMonth)));
        assertEquals("1", text(cell(previous, lastMonth), R.id.image_count_text));

        calendar.findViewById(R.id.btn_next_month).performClick();
        // Two presses from last month reach next month, so paging forward past today is allowed.
        calendar.findViewById(R.id.btn_next_month).performClick();
        assertEquals(month(1), text(calendar, R.id.top_date));

        // Sixty presses back from next month would pass 50 months back, but the title stops there,
        // the first page.
        for (int i = 0; i < 60; i++)
        {
            calendar.findViewById(R.id.btn_pre_month).performClick();
        }
        assertEquals(month(-50), text(calendar, R.id.top_date));
    }

    /** Rule: a file name is the camera name, an underscore and the time yyyyMMddHHmmss; the camera name may hold
     *  underscores, and a name without a time shows the zero time. */
    @Test
    public void fileNamesGiveCameraAndTime() throws Exception
    {
        String first = day(0, 1);
        // A camera name that holds an underscore, with the time 23:59:59.
        snapshot(first, "Front_door", "235959", 0xFF0000);
        // A name with no underscore and no time: its whole file name is shown as the camera, with
        // the zero time.
        write("snatch", first, "picture.bmp", bmp(0x00FF00));
        FileCalendarActivity calendar = openCalendar();
        GridView preview = openDay(calendar, first, 2);

        // A set, because the order of the two snapshots is not fixed.
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++)
        {
            shown.add(text(preview.getChildAt(i), R.id.addressText) + " " + text(preview.getChildAt(i), R.id.timeText));
        }
        assertTrue(shown.toString(), shown.contains("Front_door " + dashed(first) + " 23:59:59"));
        assertTrue(shown.toString(), shown.contains("picture.bmp 0000-00-00 00:00:00"));
    }

    // --- the way through the screens

    private FileCalendarActivity openCalendar()
    {
        // Main is launched directly, and menu index 4 is Files.
        Main main = host.launch(Main.class);
        ListView menu = (ListView) main.findViewById(R.id.listview_main);
        menu.performItemClick(null, 4, menu.getAdapter().getItemId(4));
        host.step();
        FileCalendarActivity calendar = host.current(FileCalendarActivity.class);
        assertNotNull(calendar);
        // The current month's grid must exist and hold all 42 cells before anything reads it.
        assertTrue(until(() -> monthGrid(calendar, 0) != null && monthGrid(calendar, 0).getChildCount() == 42));
        return calendar;
    }

    /** Taps the day's cell and waits until the preview grid shows the day's files. */
    private GridView openDay(FileCalendarActivity calendar, String day, int files)
    {
        GridView month = monthGrid(calendar, 0);
        int position = position(month, day);
        month.performItemClick(cell(month, day), position, position);
        GridView preview = calendar.findViewById(R.id.imagePreview);
        // Waits for the preview adapter, its count and its laid-out children, because callers read
        // rows with getChildAt.
        assertTrue(until(() -> preview.getAdapter() instanceof VideoPreViewAdaptor
                && preview.getAdapter().getCount() == files && preview.getChildCount() == files));
        return preview;
    }

    private FileDisplayActivity openFolderList(FileCalendarActivity calendar)
    {
        calendar.findViewById(R.id.listButton).performClick();
        host.step();
        FileDisplayActivity folders = host.current(FileDisplayActivity.class);
        assertNotNull(folders);
        ExpandableListView list = folders.findViewById(R.id.file_display_expandablelistview);
        // More than one child means at least a group header and its thumbnail row have been laid
        // out.
        assertTrue(until(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 1));
        return folders;
    }

    private void confirm()
    {
        // The app's confirmation dialog uses its own layout, so the button is found by
        // positiveButton; the step runs the work it posts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        host.step();
    }

    private void tap(View view)
    {
        // Down then up at (10,10), 10 ms apart: a short tap inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger moving from the right to the left of the pager. */
    private void swipeLeft(View pager)
    {
        long now = SystemClock.uptimeMillis();
        // The finger moves from 80% to 20% of the width in six steps of 10%, 70 ms in all, at half
        // the height.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++)
        {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
    }

    /** As until, with the screen drawn at each step as the display would (scroll animations advance as drawn). */
    private boolean untilDrawn(Activity activity, BooleanSupplier condition)
    {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out: createBitmap throws for a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        return until(() -> {
            decor.draw(new Canvas(screen));
            return condition.getAsBoolean();
        });
    }

    /** Steps the app, letting its clock run, until the condition holds (15 s at most). */
    private boolean until(BooleanSupplier condition)
    {
        return host.runUntil(() -> {
            // Moves the main looper's clock 100 ms on each check, so delayed posts and animations
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15000);
    }

    // --- reading the screens

    /** The laid-out grid of the month `offset` months from today, or null. */
    private static GridView monthGrid(FileCalendarActivity calendar, int offset)
    {
        // Returns null while the pager is missing or the page is not built.
        ViewPager pager = calendar.findViewById(R.id.ViewPager1);
        String wanted = day(offset, 1).substring(0, 6);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++)
        {
            GridView grid = (GridView) pager.getChildAt(i);
            // The month is read from the date at adapter index 15 and matched on yyyyMM.
            Date middle = (Date) grid.getAdapter().getItem(15);
            if (new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(middle).equals(wanted))
            {
                return grid;
            }
        }
        return null;
    }

    private static int position(GridView month, String day)
    {
        // Linear search by yyyyMMdd; throws an AssertionError naming the day if the grid lacks it.
        CalendarDateAdapter adapter = (CalendarDateAdapter) month.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format((Date) adapter.getItem(i)).equals(day))
            {
                return i;
            }
        }
        throw new AssertionError(day);
    }

    private static View cell(GridView month, String day)
    {
        // GridView children cover only the visible positions, so the child index is the adapter
        // position minus the first visible one.
        return month.getChildAt(position(month, day) - month.getFirstVisiblePosition());
    }

    private static boolean marked(GridView month, String day)
    {
        // A day counts as marked when its video_layout is visible.
        return cell(month, day).findViewById(R.id.video_layout).getVisibility() == View.VISIBLE;
    }

    private static View shownPage(ViewPager pager)
    {
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge matches the pager's scroll offset.
            if (page.getLeft() - pager.getScrollX() == 0)
            {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static int pixel(View view)
    {
        Drawable background = view.getBackground();
        // Returns 0 until the background is a BitmapDrawable, so until keeps polling; it samples
        // pixel (30,30) of the bitmap.
        return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getPixel(30, 30) : 0;
    }

    private static String text(Object root, int id)
    {
        // Accepts either an Activity or a View as the root to search.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    // --- dates and files

    /** yyyyMMdd of the given day of the month `offset` months from today. */
    private static String day(int offset, int dayOfMonth)
    {
        // Day 1 is set before months are added, then the wanted day. For example, offset -1 with
        // day 15 gives the 15th of last month as yyyyMMdd.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    /** The calendar's title of the month `offset` months from today, such as 2026/3. */
    private static String month(int offset)
    {
        String day = day(offset, 1);
        // The month is shown without a leading zero, since parseInt turns "03" into 3.
        return day.substring(0, 4) + "/" + Integer.parseInt(day.substring(4, 6));
    }

    private static String dashed(String day)
    {
        // Turns yyyyMMdd into yyyy-MM-dd.
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
    }

    private static String name(String path)
    {
        String file = new File(path).getName();
        // Cuts at the last underscore, so underscores inside the camera name are kept:
        // "Front_door_" plus the time gives "Front_door".
        return file.substring(0, file.lastIndexOf('_'));
    }

    private static File recording(String day, String camera, String time) throws IOException
    {
        // Named camera, underscore, day and time, with the .264 extension, under video.
        return write("video", day, camera + "_" + day + time + ".264", new byte[] {0, 0, 0, 1, 0x67, 0x42});
    }

    /** A snapshot as the player writes it: a small 24-bit BMP of one colour. */
    private static File snapshot(String day, String camera, String time, int rgb) throws IOException
    {
        // Same naming as recording, with the .bmp extension, under snatch.
        return write("snatch", day, camera + "_" + day + time + ".bmp", bmp(rgb));
    }

    private static byte[] bmp(int rgb)
    {
        // A 54-byte header (14-byte file header plus 40-byte info header) followed by 64×48 pixels
        // of 3 bytes, 54 + 9216 = 9270 bytes; each 192-byte row is a multiple of 4, so no row
        // padding is needed.
        int w = 64, h = 48, size = 54 + w * 3 * h;
        ByteBuffer bmp = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian header fields: a positive height stores rows bottom-up, 24 bits per pixel,
        // and 0 for no compression.
        bmp.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54);
        bmp.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(w * 3 * h);
        bmp.putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int i = 0; i < w * h; i++)
        {
            // BMP stores each pixel as blue, green, red; for example, 0xFF0000 is written as 0x00,
            // 0x00, 0xFF.
            bmp.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
        }
        return bmp.array();
    }

    private static File write(String kind, String day, String name, byte[] data) throws IOException
    {
        // Builds media/<kind>/<yyyyMMdd>/<name> under external storage and creates the folders;
        // Files.write replaces any existing file.
        File file = new File(Environment.getExternalStorageDirectory(), "lanvitia/media/" + kind + "/" + day + "/" + name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), data).toFile();
    }
}
