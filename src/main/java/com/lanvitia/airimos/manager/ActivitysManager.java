package com.lanvitia.airimos.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the app's activities, so that exit() can close them all.
 */
public class ActivitysManager
{
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity)
    {
        // Finishing activities are pruned first so the registry does not hold them. The iterator's
        // remove is used because removing inside a for-each would throw.
        Iterator<Activity> it = sActivities.iterator();
        while (it.hasNext())
        {
            if (it.next().isFinishing())
            {
                it.remove();
            }
        }
        sActivities.add(activity);
    }

    /** Finishes every registered activity and empties the registry. */
    public static synchronized void exit()
    {
        // Every entry is finished before the clear, so none is dropped unfinished.
        for (Activity activity : sActivities)
        {
            activity.finish();
        }
        sActivities.clear();
    }
}
