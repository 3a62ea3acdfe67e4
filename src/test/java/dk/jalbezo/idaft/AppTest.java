/*
 * Robolectric tests that stop or finish iDaftX, fire the alarm it sets, and check the notification
 * posted under id 123: its title, icon, auto-cancel flag and the launch intent it carries. leave
 * returns the alarm, and fire returns that intent's flags for each test to check.
 */
package dk.jalbezo.idaft;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	Context c = RuntimeEnvironment.getApplication();
	/**
	 * Maps each messageNumber to the first text seen, so fire requires later notifications with
	 * the same number to show the same text.
	 */
	Map<Integer, String> texts = new HashMap<>();
	Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());

	//leaves the app, returns its alarm
	PendingIntent leave(boolean finish)
	{
		assertEquals(iDaftX.class.getName(), launch.getComponent().getClassName());
		var a = Robolectric.buildActivity(iDaftX.class, launch).setup();
		if(finish) a.get().finish();
		a.pause().stop();
		var s = shadowOf(c.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// The 9999 ms tolerance allows for time passing between scheduling and this check.
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, s.getTriggerAtMs(), 9999);
		// Defaulting to !finish makes a missing extra fail in either case.
		assertEquals(finish, shadowOf(s.operation).getSavedIntent().getBooleanExtra("loadNew", !finish));
		return s.operation;
	}

	Notification posted()
	{
		// Idling the main looper delivers pending broadcasts before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(c.getSystemService(NotificationManager.class)).getNotification(123);
	}

	//flags of what the notification opens
	int fire(PendingIntent alarm) throws Exception
	{
		alarm.send();
		Notification n = posted();
		assertEquals("iDaft Jamming", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.icon, n.icon);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) > 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(launch.getComponent(), open.getComponent());
		assertTrue(open.getBooleanExtra("fromNotification", false));
		String text = n.extras.getString(Notification.EXTRA_TEXT);
		// A missing messageNumber falls back to 5, outside the keys 0 to 4 that the first test
		// expects.
		assertEquals(text, texts.computeIfAbsent(open.getIntExtra("messageNumber", 5), k -> text));
		return open.getFlags();
	}

	@Test
	public void stoppedAppIsBroughtBackWithEveryMessage() throws Exception
	{
		PendingIntent alarm = leave(false);
		// Over 100 firings, each of the five messages must appear at least once, and each with its
		// own text.
		for(int i = 0; i < 100; i++) assertEquals(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, fire(alarm));
		assertEquals(Set.of(0, 1, 2, 3, 4), texts.keySet());
		assertEquals(5, new HashSet<>(texts.values()).size());
	}

	@Test
	public void finishedAppIsLoadedNew() throws Exception
	{
		assertEquals(FLAG_ACTIVITY_NEW_TASK, fire(leave(true)));
	}

	@Test
	public void alarmWithoutExtrasPostsNothing()
	{
		// Without the loadNew extra, the receiver must post no notification.
		c.sendBroadcast(new Intent(c, AlarmNotificationReceiver.class));
		assertNull(posted());
	}
}
