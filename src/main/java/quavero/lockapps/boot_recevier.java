/*
 * Starts BootHandlingService for each broadcast it receives; the incoming intent's action and
 * extras are neither checked nor passed on.
 */
package quavero.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class boot_recevier extends BroadcastReceiver {
	public void onReceive(Context context,Intent intent)
	{
		Intent startseviceIntent=new Intent(context,BootHandlingService.class);
		context.startService(startseviceIntent);
	}
}
