/*
 * Turns a fired alarm into a status-bar notification and then relays it inside the app. onReceive
 * reads the message and id from the incoming extras, posts a notification whose tap opens
 * DialogActivity with the same message, and then sends a broadcast carrying the message and the
 * posted id. The same offset id serves as the PendingIntent request code, the notification id and
 * the relayed extra, and it is the id the static clear methods expect.
 */
package com.bridavo.mobility.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bridavo.mobility.DialogActivity;
import com.bridavo.mobility.R;

public class N3AlarmReceiver extends BroadcastReceiver
{
    private static final String TAG = "N3AlarmReceiver";

    /**
     * Offset added to the incoming id before use, so id 5 becomes request code and notification id
     * 12005.
     */
    public static final int NOTIFICATION_CONSTANT = 12000;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any failure, such as getExtras returning null when the intent has no extras, is caught
        // and printed, so neither the notification nor the relay broadcast is produced.
        try
        {
            Bundle bundle = intent.getExtras();

            String message = bundle.getString("Interest");
            int notification_id = bundle.getInt("NOTIFICATION_ID");

            Intent targetNotificationIntent = new Intent(context, DialogActivity.class);
            targetNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            targetNotificationIntent.putExtra("Interest", message);

            // A request code per notification id keeps each pending tap intent separate, and
            // FLAG_UPDATE_CURRENT refreshes its extras when the same id fires again.
            PendingIntent pIntent = PendingIntent.getActivity(context, notification_id + N3AlarmReceiver.NOTIFICATION_CONSTANT,
                targetNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message);

            Notification notification = mBuilder.build();

            // These bits are ORed onto the built notification so the builder's own settings stay
            // while sound and vibration defaults are added.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            mNotificationManager.notify(notification_id + N3AlarmReceiver.NOTIFICATION_CONSTANT, notification);

            Intent notificationIntent = new Intent();
            notificationIntent.putExtra("Interest", message);
            // The relayed id already includes the offset, so a listener can pass it straight to
            // clearNotification.
            notificationIntent.putExtra("NOTIFICATION_ID", notification_id + N3AlarmReceiver.NOTIFICATION_CONSTANT);

            notifyUser(context, notificationIntent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void notifyUser(Context context, Intent intent)
    {
        // The action comes from a string resource, so only receivers registered for that action
        // get the relay.
        intent.setAction(context.getString(R.string.action_notify));
        context.sendBroadcast(intent);
    }

    /**
     * This method clears all pending notifications
     * 
     * @param context
     */
    public static void clearAllNotifications(Context context)
    {
        Log.e(TAG, "clearAllNotifications");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * This method clears a pending notification of specific ID
     * 
     * @param context
     * @param notificationID
     */
    public static void clearNotification(Context context, int notificationID)
    {
        // Expects the posted id, which for notifications from onReceive is the incoming id plus
        // 12000.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);
    }

}
