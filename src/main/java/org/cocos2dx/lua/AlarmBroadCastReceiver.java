/*
 * Turns an alarm broadcast into a status-bar notification and a long toast, both built from the
 * intent's extras. Tapping the notification brings AppActivity forward.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.roc.mmgx.R;

public class AlarmBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// The ID, which defaults to 1, is both the PendingIntent request code and the notification
		// id. An alarm with the same ID therefore replaces the earlier notification.
		int id = bundle.getInt("ID", 1);
		String ticker = bundle.getString("ticker");
		String title = bundle.getString("title");
		String content = bundle.getString("content");
		int badgeNumber = bundle.getInt("badgeNumber", 1);
		boolean issound = bundle.getBoolean("isSound");

		NotificationManager nmr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent playIntent = new Intent(context, AppActivity.class);
		// The two flags are separate bits, so adding them gives the same value as OR-ing them.
		playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and replaces its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification n = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.drawable.icon)
				.setNumber(badgeNumber)
				.setContentIntent(contentIntent)
				.build();

		nmr.notify(id, n);

		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}
