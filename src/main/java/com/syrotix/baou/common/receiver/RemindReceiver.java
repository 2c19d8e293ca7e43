/*
 * Shows a long toast with a fixed reminder message for every broadcast it receives, whatever the
 * action or extras.
 */
package com.syrotix.baou.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

@Deprecated
public class RemindReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "该吃药了！", Toast.LENGTH_LONG).show();
	}
}
