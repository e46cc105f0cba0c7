/*
 * Clears the app's static state between Robolectric tests by reflection. Each named static field
 * is set to null, so the next test builds that singleton anew. The test server's leftover answers
 * and requests are drained, and ThemeManager's listener collection is emptied.
 */
package com.gardanix.desktoplauncher.computerlauncher;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric gives each test a new Application but keeps the app's static singletons: this drops
 * those that would carry the last test's storage, views or listeners into the next one.
 */
public final class Fresh {
    private Fresh() {
    }

    /**
     * Call this before building any activity in a test, so the singletons are recreated against
     * the new Application.
     */
    public static void reset() {
        set("storage.ItemRepository", "instance");
        set("activities.my_screens.screen_ui.MainActivities", "instance");
        set("customviews.view_partials.TaskbarNotePanel", "instance");
        set("my_services.NotificationsService", "instance");
        set("my_lock.lock_services.LockScreenServices", "instance");
        set("network.loader.YahooWeatherLoader", "instance");
        set("network.RequestManager", "instance");
        set("network.loader.RemoteLoader", "instance");
        set("managers.ToggleNotifier", "instance");
        set("managers.NotificationServiceController", "instance");
        set("quicksettings.VolumeState", "instance");
        set("quicksettings.FlashlightState", "instance");
        set("customviews.view_partials.DesktopContextPopup", "instance");
        set("activities.my_screens.dialogs.DesktopIconDialog", "instance");
        try {
            // This does nothing when no test in this sandbox has started the server.
            TestServer.reset();
            ((Collection<?>) field("managers.ThemeManager", "listeners").get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(String className, String name) {
        try {
            // A null target is accepted only for static fields.
            field(className, name).set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        // Class names are relative to this class's package, so "network.RequestManager" resolves
        // to ...computerlauncher.network.RequestManager. A renamed class or field fails reset with
        // an AssertionError.
        Field field = Class.forName(Fresh.class.getPackage().getName() + "." + className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
