// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): holds the callback ClsCachFileManager reports to.
package com.sydedex.mapapi;

final class Mediator
{
	interface LoadCallback
	{
		void onIndexLoaded();
	}
}
