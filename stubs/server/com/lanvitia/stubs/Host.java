// Stands in for the Android system that hosts the app under Robolectric: it starts the activities and services
// that the app asks for (Robolectric only records those requests), runs the main looper while the app's
// background work goes on, and keeps the screens it opened, newest last.
package com.lanvitia.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host
{
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final List<Service> mServices = new ArrayList<>();
    private final List<Intent> mStoppedServices = new ArrayList<>();
    private final List<Intent> mOtherIntents = new ArrayList<>();

    /** Starts the activity as the launcher would, then runs the app until it settles. */
    public <T extends Activity> T launch(Class<T> activityClass)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        T activity = start(activityClass, intent);
        step();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Class<T> activityClass, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mActivities.add(controller);
        return controller.get();
    }

    /** Runs what the main looper holds and starts what the app asked for since the last step. */
    public void step()
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        boolean busy = true;
        while (busy)
        {
            busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null)
            {
                busy = true;
                startService(intent);
            }
            while ((intent = shadowApp.getNextStoppedService()) != null)
            {
                mStoppedServices.add(intent);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(mActivities))
            {
                Activity activity = controller.get();
                while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
                {
                    busy = true;
                    startActivity(intent);
                }
                if (activity.isFinishing() && !activity.isDestroyed())
                {
                    busy = true;
                    controller.pause().stop().destroy();
                    mActivities.remove(controller);
                }
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null)
            {
                busy = true;
                startActivity(intent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent)
    {
        Class<?> cls = componentClass(intent);
        if (cls != null && Activity.class.isAssignableFrom(cls))
        {
            start((Class<Activity>) cls, intent);
        }
        else
        {
            mOtherIntents.add(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent)
    {
        Class<?> cls = componentClass(intent);
        for (Service service : mServices)
        {
            if (service.getClass() == cls)
            {
                service.onStartCommand(intent, 0, mServices.size());
                return;
            }
        }
        ServiceController<? extends Service> controller = Robolectric.buildService((Class<Service>) cls, intent);
        controller.create().startCommand(0, 1);
        mServices.add(controller.get());
    }

    private static Class<?> componentClass(Intent intent)
    {
        if (intent.getComponent() == null)
        {
            return null;
        }
        try
        {
            return Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /** Steps the app until the condition holds or the time is up; true if it holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs)
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true)
        {
            step();
            if (condition.getAsBoolean())
            {
                return true;
            }
            if (System.currentTimeMillis() > end)
            {
                return false;
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                return false;
            }
        }
    }

    /** The newest screen still open. */
    public Activity current()
    {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    public <T extends Activity> T current(Class<T> activityClass)
    {
        Activity activity = current();
        return activityClass.isInstance(activity) ? activityClass.cast(activity) : null;
    }

    public List<Activity> activities()
    {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : mActivities)
        {
            list.add(controller.get());
        }
        return list;
    }

    public <T extends Service> T service(Class<T> serviceClass)
    {
        for (Service service : mServices)
        {
            if (serviceClass.isInstance(service))
            {
                return serviceClass.cast(service);
            }
        }
        return null;
    }

    /** Services the app asked to stop (not destroyed here: KeepaliveService ends the process when it is). */
    public List<Intent> stoppedServices()
    {
        return mStoppedServices;
    }

    /** Intents for components outside the app, such as a viewer or an installer. */
    public List<Intent> otherIntents()
    {
        return mOtherIntents;
    }
}
