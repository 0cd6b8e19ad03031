// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the coordinate-conversion request;
// the stand-in sends nothing, so there is no result (GeoPoint then throws ConnectException).
package com.sydedex.mapapi;

import android.net.NetworkInfo;

final class ServerRequest
{
	ServerRequest(Object query, NetworkInfo connectionInfo, String key, String key2, Object listener)
	{
	}

	Object getResult()
	{
		return null;
	}
}
