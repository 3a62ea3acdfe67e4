/*
 * Logs to Flurry when the screen is opened from a notification, and on every stop schedules a
 * broadcast to AlarmNotificationReceiver one day later. The broadcast's loadNew extra says whether
 * the screen was finishing.
 */
package dk.jalbezo.idaft;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/** The app's screen; leaving it sets the next notification's alarm. */
public class iDaftX extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Passing the launch intent through onNewIntent logs a cold start from a notification the
		// same way as a re-delivery.
		onNewIntent(getIntent());
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		//log which message brought the user back
		if(intent.getBooleanExtra("fromNotification", false))
		{
			// A missing messageNumber is logged as 0.
			FlurryAgent.logEvent("OPEN_NOTIFICATION_MSG", Collections.singletonMap("MessageNumber", Integer.toString(intent.getIntExtra("messageNumber", 0))));
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending alarm, so each stop replaces
	 * it and its loadNew extra.
	 */
	protected void onStop()
	{
		super.onStop();
		//a finished instance can't be brought back: load a new one
		Intent alarm = new Intent(this, AlarmNotificationReceiver.class).putExtra("loadNew", isFinishing());
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
