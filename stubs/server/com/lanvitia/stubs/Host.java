// Stands in for the Android system that hosts the app under Robolectric: it starts the activities and services
// that the app asks for (Robolectric only records those requests), runs the main looper while the app's
// background work goes on, and keeps the screens it opened, newest last.
package com.lanvitia.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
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
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create().start()
                .postCreate(null).resume();
        // services asked for while the screen started run before the messages that follow (visible() runs them)
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
        {
            startService(service);
        }
        controller.visible().topActivityResumed(true);
        mActivities.add(controller);
        return controller.get();
    }

    /**
     * Makes a service bindable as the system would: it is created now, and bindService hands its binder to
     * the app (Robolectric otherwise connects a null binder).
     */
    public <T extends Service> T serveBindings(Class<T> serviceClass)
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass);
        ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create();
        mServices.add(controller.get());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), controller.get().onBind(intent));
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
            for (Service service : new ArrayList<>(mServices))
            {
                if (shadowOf(service).isStoppedBySelf())
                {
                    // a service that stopped itself is destroyed; the next start creates it anew
                    mServices.remove(service);
                    service.onDestroy();
                }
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
            ActivityController<? extends Activity> top = mActivities.isEmpty() ? null
                    : mActivities.get(mActivities.size() - 1);
            if (top != null && top.get().getClass() == cls && isSingleTop(intent))
            {
                // a singleTop screen already on top gets the intent through onNewIntent, as the system does
                top.newIntent(intent);
                return;
            }
            // The screen below is neither paused nor stopped when a new one opens over it, as
            // Android would do, and it is not resumed again when the top screen closes.
            start((Class<Activity>) cls, intent);
        }
        else
        {
            // An intent without a component is only recorded here, even when a screen of the app
            // would handle it; Android resolves such intents against the app's own components too.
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
                // A repeated start gets the number of live services as its start id, whereas
                // Android passes an id that rises with each start of that one service.
                service.onStartCommand(intent, 0, mServices.size());
                return;
            }
        }
        ServiceController<? extends Service> controller = Robolectric.buildService((Class<Service>) cls, intent);
        controller.create().startCommand(0, 1);
        mServices.add(controller.get());
    }

    private static boolean isSingleTop(Intent intent)
    {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
        {
            return true;
        }
        try
        {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            return false;
        }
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

    /**
     * A new process: Robolectric gives each test a new application and database, but the app's own statics
     * live on in the JVM. They are cleared here as a process start would.
     */
    public static void resetProcess()
    {
        clearStatic("com.lanvitia.imos.application.IMOSApplication", "mDaoMaster");
        clearStatic("com.lanvitia.imos.application.IMOSApplication", "mDaoSession");
        clearStatic("com.lanvitia.imos.db.DBService", "mInstance");
        clearStatic("com.lanvitia.imos.db.DBService", "mAppContext");
        clearStatic("com.lanvitia.airimos.manager.DeviceManager", "mDeviceMap");
        clearStatic("com.lanvitia.airimos.manager.ServiceManager", "mServiceManagers");
        clearStatic("com.lanvitia.airimos.manager.SessionManager", "mDeviceServers");
        clearStatic("com.lanvitia.imos.data.manager.AlarmMessageManager", "mAlarmList");
        clearStatic("com.lanvitia.airimos.manager.ActivitysManager", null);
        clearStatic("com.lanvitia.z00051.UniMyCloud.UniMyCloudJavaWrap", "mListenerMap");
        clearStatic("com.lanvitia.imos.utils.DDNSUtil", null);
        clearStatic("de.greenrobot.event.EventBus", "defaultInstance");
    }

    /** Empties a static collection, or sets a static reference to null (a boolean to false); field null: all. */
    private static void clearStatic(String className, String fieldName)
    {
        try
        {
            Class<?> cls = Class.forName(className);
            for (Field field : cls.getDeclaredFields())
            {
                if (!Modifier.isStatic(field.getModifiers())
                        || fieldName != null && !field.getName().equals(fieldName))
                {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection)
                {
                    ((Collection<?>) value).clear();
                }
                else if (value instanceof Map)
                {
                    ((Map<?, ?>) value).clear();
                }
                else if (Modifier.isFinal(field.getModifiers()))
                {
                    continue;
                }
                else if (field.getType() == boolean.class)
                {
                    field.setBoolean(null, false);
                }
                else if (!field.getType().isPrimitive())
                {
                    field.set(null, null);
                }
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the app's background work at the end of a test: the service's device threads stop. */
    public void shutdown()
    {
        for (Service service : mServices)
        {
            try
            {
                Field threads = service.getClass().getDeclaredField("mDeviceServiceThreads");
                threads.setAccessible(true);
                Map<?, ?> map = (Map<?, ?>) threads.get(service);
                while (map != null)
                {
                    try
                    {
                        // the app's own threads may add a device's thread meanwhile: then look again
                        for (Object thread : new ArrayList<>(map.values()))
                        {
                            ((android.os.HandlerThread) thread).quit();
                        }
                        break;
                    }
                    catch (java.util.ConcurrentModificationException e)
                    {
                        // retried
                    }
                }
            }
            catch (NoSuchFieldException e)
            {
                // a service without device threads
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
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
