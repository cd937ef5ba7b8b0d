/*
 * Schedules the alarm that N3AlarmReceiver turns into a notification. scheduleNotification packs
 * the message and raw id into a broadcast intent and registers it with AlarmManager under request
 * code id plus 6000; the receiver later applies its own 12000 offset to the same raw id. The
 * context and notification count are plain state read and written through accessors.
 */
package com.bridavo.mobility.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridavo.mobility.listeners.N3AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class N3NotificationManager
{
    public static final int NOTIFICATION_CONSTANT = 6000;
    private static final String TAG = "N3NotificationManager";
    private Context context;
    private int notificationCount;

    public N3NotificationManager(Context context)
    {
        this.context = context;
    }

    public void scheduleNotification(String interest, boolean isAlertInMinutes, int notificationId)
    {
        // The calendar is left at the current moment, so the alarm is due as soon as it is set.
        Calendar cal = Calendar.getInstance();

        Intent i = new Intent(getContext(), N3AlarmReceiver.class);
        
        i.putExtra("Interest", interest);
        i.putExtra("NOTIFICATION_ID", notificationId);
        
        // Request code is the id plus 6000, so id 7 gives 6007; scheduling the same id again
        // matches this PendingIntent, updates its extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), notificationId + N3NotificationManager.NOTIFICATION_CONSTANT,
            i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        Log.e(TAG, "Added Reminder @ " + showDate(cal.getTimeInMillis()) + " Id=" + (notificationId + N3NotificationManager.NOTIFICATION_CONSTANT));
    }
    
    
    public String showDate(long msTime) 
    {    	
	    Date date = new Date(msTime);	    
	    // Formats with the device's default locale and time zone.
	    return date.toLocaleString();
	}
    
    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public int getNotificationCount()
    {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount)
    {
        this.notificationCount = notificationCount;
    }
    
}
