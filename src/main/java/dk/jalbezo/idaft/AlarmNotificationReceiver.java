package dk.jalbezo.idaft;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Posts one notification per alarm broadcast that carries extras, with a random message from a
 * fixed set.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver
{
	
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		
		// An alarm without extras posts nothing and logs nothing.
		if(bundle != null)
		{
			//create flurry params
			Map<String, String> flurryParams = new HashMap<String, String>();

			//get random number
			Random rand = new Random();
			// Gives 0 to 4, one for each message.
			int n = rand.nextInt(5);
						
			String msg;

			//pick a random notification message
			switch(n)
			{
				case 0: msg = "\u2669 JUMP \u25B2 JUMP \u25B2 JUMP \u25B2 JUMP \u25B2 \u2669";
						break;
					
				case 1: msg = "\u2669 ROCK! | \u2669\u2669 | ROBOT ROCK! \u2669";
						break;

				case 2: msg = "\u2669 Work it | Harder | Do it | Better \u2669";  
						break;
						
				case 3: msg = "\u2669 Play it | Touch it | Jump it | Quick... \u2669";					
						break;

				case 4: msg = "Jam it out with Daft Punk \u2669";					
						break;
						
				default:
						msg = "\u2669 JUMP \u25B2 JUMP \u25B2 JUMP \u25B2 JUMP \u25B2 \u2669";
						break;
			}	
		
			//put message number in flurry
			flurryParams.put("MessageNumber", Integer.toString(n));
			
			//log the event
			FlurryAgent.logEvent("SHOW_NOTIFICATION_MSG", flurryParams);
	    
			
		    NotificationCompat.Builder mBuilder =
		    	new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle("iDaft Jamming")
		        .setContentText(msg);
		    
		    //make it so message is dismissable
		    mBuilder.setAutoCancel(true); 
		    
		    //create resumeIntent
			Intent resumeIntent = new Intent(context, iDaftX.class);
			
			//let the app know it was opened from the notification
			resumeIntent.putExtra("fromNotification", true);
			// Same number as the logged MessageNumber, so opens can be matched to the message
			// shown.
			resumeIntent.putExtra("messageNumber", n);

			
			//load new instance of activity?
			if(bundle.getBoolean("loadNew"))
			{
				resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			}
			else
			{
				// setFlags replaces any flags already set; CLEAR_TOP with SINGLE_TOP brings back
				// an existing iDaftX instead of stacking a new one.
				resumeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			}
			
			
			// Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
			// always hold the latest message number.
			PendingIntent gamePendingIntent = PendingIntent.getActivity(
											context,
											123,
											resumeIntent,
											PendingIntent.FLAG_UPDATE_CURRENT					
											);
												
			//set the content intent
			mBuilder.setContentIntent(gamePendingIntent);
		    

			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// the id 123 allows updating the notification later on.
			mNotificationManager.notify(123, mBuilder.build()); 
		}
	}
	
}
