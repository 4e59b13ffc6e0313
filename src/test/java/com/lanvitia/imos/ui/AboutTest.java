package com.lanvitia.imos.ui;

import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.lanvitia.imos.AppTestCase;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.Const;
import com.lanvitia.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs of About, reached from Main → Option → About: the version text and the crash-log mail. */
public class AboutTest extends AppTestCase
{
    private About mAbout;
    private TextView mVersion;

    @Before
    public void openAbout() throws Exception
    {
        StandIns.mail().purgeEmailFromAllMailboxes();
        Main main = host.launch(Main.class);
        main.findViewById(R.id.button_option).performClick();
        host.step();
        host.current(Setting.class).findViewById(R.id.setting_about_layout).performClick();
        host.step();
        mAbout = host.current(About.class);
        mVersion = (TextView) mAbout.findViewById(R.id.alpha_version);
    }

    /** Job: an uncaught exception leaves a crash file; a long press of the version mails it as an attachment. */
    @Test
    public void crashFileIsMailedOnLongPress() throws Exception
    {
        // The exception is left uncaught so it reaches the app's crash handling; join makes sure
        // the crash file is written before the folder is listed.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        crashing.start();
        crashing.join();
        File[] crashes = new File(Const.getCrashFilePath(mAbout)).listFiles();
        assertEquals(1, crashes.length);
        String trace = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("IllegalStateException: boom in worker"));

        // The version text is hidden until this long press; a long press made before it leaves the
        // text unchanged, as the second test shows.
        mAbout.findViewById(R.id.lanvitia).performLongClick();
        assertTrue(mVersion.isShown());
        mVersion.performLongClick();
        // The text only changes once the send has finished, so the mailbox is read after this
        // wait.
        assertTrue(host.runUntil(() -> mVersion.getText().toString().equals("Version 1.0 0 1"), 20000));

        MimeMessage[] received = StandIns.mail().getReceivedMessages();
        assertEquals(1, received.length);
        MimeMultipart parts = (MimeMultipart) received[0].getContent();
        // Two parts: the body, and the crash file attached second under its own file name with the
        // trace inside.
        assertEquals(2, parts.getCount());
        assertEquals(crashes[0].getName(), parts.getBodyPart(1).getFileName());
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("boom in worker"));
    }

    /** Job: with no crash file a long press of the copyright sends nothing and shows " 2"; hidden, nothing happens. */
    @Test
    public void noCrashFileSendsNothing()
    {
        // Still hidden here, so the text stays "Version 1.0".
        mAbout.findViewById(R.id.copyrightText).performLongClick();
        assertEquals("Version 1.0", mVersion.getText().toString());

        mAbout.findViewById(R.id.lanvitia).performLongClick();
        mAbout.findViewById(R.id.copyrightText).performLongClick();
        // With no crash file the suffix ends in 2 rather than 1, and the mailbox stays empty.
        assertTrue(host.runUntil(() -> mVersion.getText().toString().equals("Version 1.0 0 2"), 10000));
        assertEquals(0, StandIns.mail().getReceivedMessages().length);
    }
}
