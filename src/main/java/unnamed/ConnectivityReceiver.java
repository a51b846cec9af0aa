/*
 * Tracks whether the device has an active, connected network by comparing the current network type
 * name with the one seen last. onReceive runs on each connectivity broadcast and updates a static
 * flag that any caller reads through isConnected().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * Shared by all instances, while lastNetworkType belongs to each receiver.
	 */
	private static boolean connected = false;
	private String lastNetworkType = null;
	public static IntentFilter createIntentFilter() {
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Returns null when there is no connected network. A thrown exception returns an empty string,
	 * which updateConnectionState treats as a connected type.
	 */
	private static String getActiveNetworkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			String networkType = "";
			if ((info != null) && (info.isConnected())) {
				networkType = info.getTypeName();
			} else {
				networkType = null;
			}
			return networkType;
		} catch (Exception e) {}
		return "";
	}

	public static boolean isConnected() {
		return connected;
	}

	public final boolean updateConnectionState(Context context) {
		String networkType = getActiveNetworkType(context);
		// A null-safe comparison that reports true only when the type changes, including a change
		// between connected and disconnected.
		if (lastNetworkType == null ? networkType != null : !lastNetworkType.equals(networkType)) {
			lastNetworkType = networkType;
			connected = networkType != null;
			return true;
		}
		return false;
	}

	public final void onReceive(Context context, Intent intent) {
		updateConnectionState(context);
	}
}
