/*
 * Starts and stops NotificationsService through one shared intent and a singleton that keeps the
 * context it was first created with. getInstance must first be called with a non-null context,
 * because both the intent and the stored context come from that call.
 */
package com.gardanix.desktoplauncher.computerlauncher.managers;

import android.content.Context;
import android.content.Intent;

import com.gardanix.desktoplauncher.computerlauncher.my_services.NotificationsService;

public class NotificationServiceController
{

    private static NotificationServiceController instance = null;
    private static Intent serviceIntent = null;
    private Context context = null;

    private NotificationServiceController()
    { this.context = null; }

    private NotificationServiceController(Context context)
    { this.context = context; }

    /**
     * The context from the first call is kept for the life of the singleton, and the shared intent
     * is built once, from the first non-null context.
     */
    public static NotificationServiceController getInstance(Context context)
    {
        if (NotificationServiceController.instance == null)
        {
            if (context == null)
                NotificationServiceController.instance = new NotificationServiceController();
            else
                NotificationServiceController.instance = new NotificationServiceController(context);
        }
        if (NotificationServiceController.serviceIntent == null && context != null)
            NotificationServiceController.serviceIntent = new Intent(context, NotificationsService.class);
        return NotificationServiceController.instance;
    }

    /**
     * Unlike stopService, this does not check the context, so the singleton must have been built
     * with one.
     */
    public void startService()
    { this.context.startService(NotificationServiceController.serviceIntent); }

    public void stopService()
    {
        if (this.context != null)
            this.context.stopService(NotificationServiceController.serviceIntent);
    }

}
