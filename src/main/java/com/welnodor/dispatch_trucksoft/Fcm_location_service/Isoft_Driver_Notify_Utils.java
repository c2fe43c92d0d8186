/*
 * Cancels all of the app's shown notifications at once.
 */
package com.welnodor.dispatch_trucksoft.Fcm_location_service;

import android.app.NotificationManager;
import android.content.Context;

public class Isoft_Driver_Notify_Utils {

    /**
     * Removes every notification the app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The call is skipped when no notification manager is returned.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
