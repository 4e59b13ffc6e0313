// The start command's runner (README: "Start the app"): Robolectric is the app's host here. It starts the
// stand-ins, lets Robolectric create IMOSApplication, launches the launcher LoadActivity, lets it hand over to
// Main, and leaves a screenshot and the visible texts of each screen reached under target/screens/.
package com.lanvitia.stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.imos.ui.LoadActivity;
import com.lanvitia.imos.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
    private final File mDir = new File("target/screens");

    @Test
    public void start() throws Exception
    {
        StandIns.start();
        mDir.mkdirs();
        Host host = new Host();
        LoadActivity load = host.launch(LoadActivity.class);
        show(load);
        if (!host.runUntil(() -> host.current(Main.class) != null, 15000))
        {
            throw new AssertionError("Main was not reached");
        }
        show(host.current());
    }

    private void show(Activity activity) throws IOException
    {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // Unlike a device, the screen is always drawn at a fixed 720×1280 pixels (360×640 dp at
        // xhdpi's factor of 2), whatever the window's own size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(mDir, name + ".png")))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        try (PrintWriter out = new PrintWriter(new File(mDir, name + ".txt"), "UTF-8"))
        {
            for (String text : texts)
            {
                out.println(text);
            }
        }
        System.out.println("== " + name + " (" + mDir + "/" + name + ".png)");
        for (String text : texts)
        {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
