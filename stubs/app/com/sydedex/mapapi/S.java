// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the stamp B's LRU cache orders by.
package com.sydedex.mapapi;

final class S
{
	private static long n;

	/**
	 * 递增的时间戳
	 */
	static synchronized long a()
	{
		return ++n;
	}
}
