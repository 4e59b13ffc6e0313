package com.lanvitia.imos;

import com.lanvitia.stubs.Host;
import com.lanvitia.stubs.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Host.resetProcess();
    }

    @After
    public void stopApp()
    {
        host.shutdown();
    }
}
