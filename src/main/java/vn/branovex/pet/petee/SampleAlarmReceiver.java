/*
 * Schedules and cancels one-shot notifications through AlarmManager, and posts them when an alarm
 * fires. setAlarm packs the text and id into a broadcast aimed back at this receiver, and
 * onReceive reads them to build a notification that opens AmazingMomo. The id serves as both the
 * PendingIntent request code and the notification id, so cancelAlarm must get the id that setAlarm
 * was given.
 */
package vn.branovex.pet.petee;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class SampleAlarmReceiver extends WakefulBroadcastReceiver 
{
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;


	@Override
	public void onReceive(Context context, Intent intent) 
	{
		createNeedUpdateNotice(context, intent);
	}

	public void createNeedUpdateNotice(Context context, Intent intent)
	{
		int icon = R.drawable.toast_icon;
		long when = System.currentTimeMillis();         
		NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String notiText = intent.getStringExtra("notice");
		String expandedText = "Amazing MoMo";
		// A missing id extra gives 0, so all such alarms share notification 0 and replace one
		// another.
		int ID = intent.getIntExtra("id", 0);
		Log.e("Notification", "Amazing Momo");
		Intent notificationIntent = new Intent(context, AmazingMomo.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code and intent never change, so every notification shares this one activity
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0 , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(notiText).setWhen(when)
				.setContentTitle(expandedText).setContentText(notiText).setContentIntent(contentIntent).build();
		// A repost under an id that is still shown updates it without sounding or vibrating again.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(ID, notification);
	}
	
	// Schedules a one-shot notification delayTime seconds from now.
	public void setAlarm(Context context, String txt, long delayTime, int id) {
		alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra("notice", txt);
		intent.putExtra("id", id);
        // Distinct ids give distinct alarms; reusing an id updates the extras and replaces that
        // id's pending alarm.
        alarmIntent = PendingIntent.getBroadcast(context,id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// delayTime is in seconds, so 90 adds 90000 ms to the time since boot; the WAKEUP type
		// fires even while the device sleeps.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delayTime*1000), alarmIntent);
    }
	
	public void cancelAlarm(Context context, int id)
	{
		if(alarmMgr == null)
			alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // PendingIntent matching ignores extras, so this bare intent still finds the alarm set
        // with the same id.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(alarmIntent);
	}
}
