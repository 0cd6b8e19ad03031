// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): coordinate helpers and request settings.
package com.sydedex.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class MapUtil
{
	static int toE6(double d)
	{
		return (int) Math.round(d * 1E6);
	}

	static double fromE6(int e6)
	{
		return e6 / 1E6;
	}

	static String getKey(Context context)
	{
		return "YOUR_SYDEDEX_API_KEY";
	}

	static NetworkInfo getConnectionInfo(Context context)
	{
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
